/*
 * Stand-in for the app's backend API (http://203.0.113.10 and http://203.0.113.1, /pinkbox/index.php/...), which can't be
 * had here. Requests reach it through the JVM's HTTP proxy setting; it answers by path whatever host a request names.
 * Its state lives in memory and is loaded from seed.json (on the test classpath) at each start and reset(). The SMS
 * gateway can't be had either: each code is random, printed, kept per phone and readable through smsCode(phone).
 */
package com.brarinor.kacha.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {
    private static final String API = "/pinkbox/index.php/Api/Index/";
    private static final String WEB = "/pinkbox/index.php/Web/";
    private static final int PAGE_SIZE = 5;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    /** A request the backend refuses: answered with a non-200 error_code and this message. */
    private static class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    private HttpServer server;
    private ExecutorService executor;
    private JSONObject state;
    private final Map<String, String[]> sms = new HashMap<>();      // phone -> {code, sent millis, "used"/""}
    private final Map<String, byte[]> uploads = new HashMap<>();    // path -> uploaded image bytes
    private final Random random = new Random();
    private Map<String, String> in;                                 // params of the request being dispatched
    private byte[] inFile;
    private String inFileName;

    public StubServer() {
        reset();
    }

    public void start() throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public synchronized void reset() {
        try (InputStream is = StubServer.class.getResourceAsStream("/seed.json")) {
            state = new JSONObject(new String(is.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("seed.json", e);
        }
        sms.clear();
        uploads.clear();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdown();
            server = null;
        }
    }

    public synchronized String smsCode(String phone) {
        String[] c = sms.get(phone);
        return c == null ? null : c[0];
    }

    public JSONObject state() {
        return state;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            int status = 200;
            String type;
            byte[] out;
            if (path.startsWith(API)) {
                String json;
                synchronized (this) {
                    readParams(ex, body);
                    json = dispatch(path.substring(API.length())).toString();
                }
                type = "application/json; charset=utf-8";
                out = ascii(json).getBytes(StandardCharsets.UTF_8);
            } else if (path.matches("(?i).*\\.(png|jpe?g|gif|webp|bmp)$")) {
                type = "image/png";
                synchronized (this) {
                    out = uploads.getOrDefault(path, PNG);
                }
            } else if (path.endsWith(".mp4")) {
                type = "video/mp4";
                out = ("placeholder video " + path).getBytes(StandardCharsets.UTF_8);
            } else {
                String html;
                synchronized (this) {
                    html = page(path);
                }
                if (html == null) {
                    status = 404;
                    html = "<html><body>Not Found</body></html>";
                }
                type = "text/html; charset=utf-8";
                out = html.getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, out.length);
            ex.getResponseBody().write(out);
        } finally {
            ex.close();
        }
    }

    private void readParams(HttpExchange ex, byte[] body) {
        in = new HashMap<>();
        inFile = null;
        inFileName = null;
        parseForm(ex.getRequestURI().getRawQuery());
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            String boundary = "--" + contentType.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
                int end = part.indexOf("\r\n\r\n");
                if (end < 0) {
                    continue;
                }
                String head = part.substring(0, end);
                String content = part.substring(end + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                String name = head.replaceAll("(?is).*\\bname=\"([^\"]*)\".*", "$1");
                if (head.matches("(?is).*filename=\".*")) {
                    inFile = bytes;
                    inFileName = head.replaceAll("(?is).*filename=\"([^\"]*)\".*", "$1");
                } else {
                    in.put(name, new String(bytes, StandardCharsets.UTF_8));
                }
            }
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    private void parseForm(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            in.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Escapes every non-ASCII character as \\uXXXX, as PHP's json_encode does. */
    private static String ascii(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            if (c < 128) {
                b.append(c);
            } else {
                b.append(String.format("\\u%04x", (int) c));
            }
        }
        return b.toString();
    }

    // ---------------------------------------------------------------- API

    private JSONObject dispatch(String action) {
        try {
            return call(action);
        } catch (Fail f) {
            return o("error_code", 400, "error_message", f.getMessage());
        } catch (RuntimeException | JSONException e) {
            e.printStackTrace();
            return o("error_code", 500, "error_message", "服务器错误");
        }
    }

    private JSONObject call(String action) throws JSONException {
        switch (action) {
            // ---- start
            case "getNewVersionAddr": {
                JSONObject v = state.optJSONObject("version");
                String app = p("appVersion");
                String uuid = p("UUID").isEmpty() ? UUID.randomUUID().toString() : p("UUID");
                boolean must = !app.isEmpty() && compareVersion(app, v.optString("minAppVersion")) < 0;
                boolean update = !app.isEmpty() && compareVersion(app, v.optString("appVersion")) < 0;
                return ok(o("returnUUID", uuid, "isMustUpdate", must ? 1 : 0,
                        "newVersionAddr", update ? v.optString("newVersionAddr") : ""));
            }
            case "getNewVideoVersionAndURL": {
                JSONObject v = state.optJSONObject("version");
                boolean same = v.optString("videoVersion").equals(p("currentLocalVideoVersion"));
                return ok(o("newVideoVersion", v.optString("videoVersion"), "newVideoURL", same ? "" : v.optString("videoURL")));
            }
            // ---- login and registration
            case "login": {
                JSONObject u = find("users", "userName", p("userName"));
                if (u == null) {
                    throw new Fail("用户不存在");
                }
                if (u.optString("password").isEmpty() || !u.optString("password").equalsIgnoreCase(p("password"))) {
                    throw new Fail("密码错误");
                }
                return ok(o("userId", u.optString("userId")));
            }
            case "thirdLogin": {
                for (JSONObject u : objs(state.optJSONArray("users"))) {
                    for (JSONObject t : objs(u.optJSONArray("third"))) {
                        if (t.optString("thirdId").equals(p("thirdId")) && t.optString("thirdType").equals(p("thirdType"))) {
                            return ok(o("userId", u.optString("userId")));
                        }
                    }
                }
                return ok(o("userId", ""));
            }
            case "thirdRegister": {
                if (p("thirdId").isEmpty()) {
                    throw new Fail("第三方账号无效");
                }
                useCode(p("userName"), p("SMSVerifyCode"));
                JSONObject u = find("users", "userName", p("userName"));
                if (u == null) {
                    u = newUser(p("userName"));
                    set(u, "userNickname", p("thirdNickName"));
                    set(u, "userSex", p("thirdSex").isEmpty() ? "1" : p("thirdSex"));
                }
                u.optJSONArray("third").put(o("thirdId", p("thirdId"), "thirdType", p("thirdType")));
                return ok(o("userId", u.optString("userId")));
            }
            case "getIsUserNameHadRegisted":
                if (find("users", "userName", p("userName")) != null) {
                    throw new Fail("该手机号已注册");
                }
                return ok(null);
            case "getUserNameExistByForgetPsw":
                if (find("users", "userName", p("userName")) == null) {
                    throw new Fail("手机号还未注册");
                }
                return ok(null);
            case "getSMSVerifyCode": {
                String phone = p("userName");
                if (phone.isEmpty()) {
                    throw new Fail("请输入手机号");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                sms.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis()), ""});
                System.out.println("[StubServer] SMS code for " + phone + ": " + code);
                return ok(null);
            }
            case "register": {
                if (find("users", "userName", p("userName")) != null) {
                    throw new Fail("该手机号已注册");
                }
                useCode(p("userName"), p("SMSVerifyCode"));
                return ok(o("userId", newUser(p("userName")).optString("userId")));
            }
            case "checkVerifyCode": {
                JSONObject u = find("users", "userName", p("userName"));
                if (u == null) {
                    throw new Fail("用户不存在");
                }
                useCode(p("userName"), p("SMSVerifyCode"));
                return ok(o("userId", u.optString("userId")));
            }
            case "updateUserName": {
                JSONObject u = user(p("userId"));
                if (find("users", "userName", p("newUserName")) != null) {
                    throw new Fail("该手机号已注册");
                }
                useCode(p("newUserName"), p("SMSVerifyCode"));
                set(u, "userName", p("newUserName"));
                return ok(o("result", 0));
            }
            case "resetUserPassword":
            case "setUserNicknameAndPassword": {
                JSONObject u = user(p("userId"));
                if (p("password").isEmpty()) {
                    throw new Fail("密码不能为空");
                }
                set(u, "password", p("password"));
                if (in.containsKey("userNickname")) {
                    set(u, "userNickname", p("userNickname"));
                }
                return ok(null);
            }
            // ---- user info
            case "getUserInfo": {
                JSONObject u = user(p("userId"));
                int[] counts = new int[5];
                for (JSONObject order : objs(state.optJSONArray("orders"))) {
                    if (order.optString("userId").equals(u.optString("userId"))) {
                        String s = order.optString("orderStatus");
                        boolean returned = find("returnRequests", "orderId", order.optString("orderId")) != null;
                        counts[0] += s.equals("1") ? 1 : 0;
                        counts[1] += s.equals("2") ? 1 : 0;
                        counts[2] += s.equals("3") ? 1 : 0;
                        counts[3] += s.equals("4") && !returned ? 1 : 0;
                        counts[4] += returned ? 1 : 0;
                    }
                }
                return ok(o("userName", u.optString("userName"), "userNickname", u.optString("userNickname"),
                        "userHeaderImagePath", u.optString("userHeaderImagePath"), "userSex", u.optString("userSex"),
                        "userFavorateGoodsCount", String.valueOf(u.optJSONArray("favorites").length()),
                        "userBrowseHistoryGoodsCount", String.valueOf(u.optJSONArray("history").length()),
                        "userToBePaidOrderCount", counts[0], "userToBeDeliveredOrderCount", counts[1],
                        "userToBeReceivedOrderCount", counts[2], "userToBeEvaluatedOrderCount", counts[3],
                        "userToBeReturnedOrderCount", counts[4]));
            }
            case "setUserNickname": {
                JSONObject u = user(p("userId"));
                if (p("userNickname").trim().isEmpty()) {
                    throw new Fail("昵称不能为空");
                }
                set(u, "userNickname", p("userNickname").trim());
                return ok(null);
            }
            case "setUserSex":
                set(user(p("userId")), "userSex", p("userUserSex"));
                return ok(null);
            case "setUserHeaderImage": {
                JSONObject u = user(p("userId"));
                if (inFile != null) {
                    String ext = inFileName != null && inFileName.matches("(?i).*\\.(png|jpe?g|gif|webp|bmp)$")
                            ? inFileName.substring(inFileName.lastIndexOf('.')).toLowerCase(Locale.ROOT) : ".png";
                    String path = "/pinkbox/Public/upload/head/" + u.optString("userId") + "_" + (uploads.size() + 1) + ext;
                    uploads.put(path, inFile);
                    set(u, "userHeaderImagePath", path);
                } else if (!p("userHeaderImage").isEmpty()) {
                    set(u, "userHeaderImagePath", p("userHeaderImage"));
                } else {
                    throw new Fail("没有收到头像");
                }
                return ok(o("userHeaderImagePath", u.optString("userHeaderImagePath")));
            }
            // ---- home, blogs, stars, comments
            case "getMainPageInfo": {
                JSONObject u = optUser(p("userId"));
                List<JSONObject> blogs = objs(state.optJSONArray("blogs"));
                blogs.sort(Comparator.comparing((JSONObject b) -> b.optString("blogTime")).reversed());
                JSONArray data = new JSONArray();
                int page = pageNum();
                for (JSONObject b : page(blogs, page)) {
                    data.put(blog(b, u, allComments(b)));
                }
                return ok(data).put("nextFlg", next(blogs.size(), page));
            }
            case "addBlogNice": {
                JSONObject u = user(p("userId"));
                JSONObject b = need(find("blogs", "blogId", p("blogId")), "博文不存在");
                JSONArray by = b.optJSONArray("nicedBy");
                int at = indexOf(by, u.optString("userId"));
                if (p("type").equals("1") && at < 0) {
                    by.put(u.optString("userId"));
                    set(b, "nicedCount", b.optInt("nicedCount") + 1);
                } else if (p("type").equals("2") && at >= 0) {
                    by.remove(at);
                    set(b, "nicedCount", b.optInt("nicedCount") - 1);
                } else if (!p("type").equals("1") && !p("type").equals("2")) {
                    throw new Fail("参数错误");
                }
                return ok(o("NicedCount", b.optInt("nicedCount")));
            }
            case "getCommentPageInfo": {
                JSONObject b = need(find("blogs", "blogId", p("blogId")), "博文不存在");
                List<JSONObject> comments = allComments(b);
                int page = pageNum();
                JSONObject data = blog(b, optUser(p("userId")), page(comments, page));
                return ok(data.put("nextFlg", next(comments.size(), page)));
            }
            case "addComment": {
                JSONObject u = user(p("userId"));
                JSONObject b = need(find("blogs", "blogId", p("blogId")), "博文不存在");
                if (p("commentContent").trim().isEmpty()) {
                    throw new Fail("评论内容不能为空");
                }
                String nickname = u.optString("userNickname").isEmpty() ? u.optString("userName") : u.optString("userNickname");
                b.optJSONArray("comments").put(o("commentUserName", u.optString("userName"), "commentUserNickname", nickname,
                        "commentUserHeaderImagePath", u.optString("userHeaderImagePath"),
                        "commentContent", p("commentContent").trim(), "commentTime", now()));
                return ok(null);
            }
            case "getStarPageInfo": {
                JSONObject star = need(find("stars", "starId", p("starId")), "明星不存在");
                JSONObject u = optUser(p("userId"));
                List<JSONObject> blogs = new ArrayList<>();
                List<String> goodsIds = new ArrayList<>();
                for (JSONObject b : objs(state.optJSONArray("blogs"))) {
                    if (b.optString("starId").equals(star.optString("starId"))) {
                        blogs.add(b);
                        for (JSONObject tag : objs(b.optJSONArray("goodsTags"))) {
                            if (!goodsIds.contains(tag.optString("abstractGoodsId"))) {
                                goodsIds.add(tag.optString("abstractGoodsId"));
                            }
                        }
                    }
                }
                blogs.sort(Comparator.comparing((JSONObject b) -> b.optString("blogTime")).reversed());
                JSONArray images = new JSONArray();
                for (JSONObject b : blogs) {
                    images.put(o("starPageImagePath", b.optString("blogImagePath"), "blogId", b.optString("blogId"),
                            "isHadNiced", niced(b, u), "NicedCount", b.optInt("nicedCount")));
                }
                return ok(o("backgroundImagePath", star.optString("backgroundImagePath"),
                        "backgroundBlurImagePath", star.optString("backgroundBlurImagePath"),
                        "starHeaderImagePath", star.optString("starHeaderImagePath"), "starName", star.optString("starName"),
                        "starRoles", star.optString("starRoles"), "starGoodsNum", goodsIds.size(),
                        "starFansNum", star.optInt("starFansNum"), "isHadAttented", attented(star.optString("starId"), u),
                        "starPageImageList", images));
            }
            case "getSpecialPageInfo":
                return ok(o("url", "http://203.0.113.10" + WEB + "special/id/"
                        + state.optJSONArray("specials").optJSONObject(0).optString("specialId")));
            // ---- goods, favourites, history, cart
            case "getGoodsPageInfo": {
                String id = p("realOrAbstractGoodsId");
                JSONObject g = need(p("type").equals("1") ? parentOf(id) : goods(id), "商品不存在");
                String gid = g.optString("abstractGoodsId");
                set(g, "views", g.optInt("views") + 1);
                JSONObject u = optUser(p("userId"));
                if (u != null) {
                    moveToFront(u, "history", gid);
                }
                JSONObject rules = state.optJSONObject("rules");
                StringBuilder attrs = new StringBuilder();
                for (JSONObject a : attributesOf(g)) {
                    attrs.append(attrs.length() == 0 ? "请选择 " : " ").append(a.optString("attributeName"));
                }
                return ok(o("abstractGoodsId", gid, "abstractGoodsName", g.optString("abstractGoodsName"),
                        "abstractGoodsSlideImagePathList", images(g.optJSONArray("slides")),
                        "abstractGoodsInfo", g.optString("abstractGoodsInfo"), "abstractGoodsPrice", money(minPrice(g)),
                        "abstractGoodsOriginalPrice", g.optString("abstractGoodsOriginalPrice"), "actionList", actions(g),
                        "postFee", g.optString("postFee"), "salesCount", String.valueOf(g.optInt("salesCount")),
                        "evaluateNum", String.valueOf(g.optInt("evaluateNum")),
                        "ensureLeftImagePath", rules.optString("ensureLeftImagePath"),
                        "ensureMidImagePath", rules.optString("ensureMidImagePath"),
                        "ensureRightImagePath", rules.optString("ensureRightImagePath"),
                        "abstractGoodsSelectAttibute", attrs.toString(),
                        "abstractGoodsLoadImagePathList", images(g.optJSONArray("details")),
                        "isHadNiced", 0, "isHadFavorated", u != null && indexOf(u.optJSONArray("favorites"), gid) >= 0 ? 1 : 0,
                        "isSoldOut", stock(g) == 0 ? 1 : 0));
            }
            case "addGoodsToFavorate": {
                JSONObject u = user(p("userId"));
                JSONObject g = need(goods(p("abstractGoodsId")), "商品不存在");
                moveToFront(u, "favorites", g.optString("abstractGoodsId"));
                return ok(null);
            }
            case "removeGoodsFromFavorate": {
                JSONObject u = user(p("userId"));
                JSONObject g = goods(p("abstractGoodsId"));
                int at = g == null ? -1 : indexOf(u.optJSONArray("favorites"), g.optString("abstractGoodsId"));
                if (at < 0) {
                    throw new Fail("该商品未收藏");
                }
                u.optJSONArray("favorites").remove(at);
                return ok(null);
            }
            case "getFavoratePageInfo":
            case "getBrowseHistoryPageInfo": {
                JSONArray ids = user(p("userId")).optJSONArray(action.equals("getFavoratePageInfo") ? "favorites" : "history");
                JSONArray data = new JSONArray();
                for (String id : strs(ids)) {
                    data.put(goodsItem(goods(id), false));
                }
                return ok(data);
            }
            case "removeGoodsFromBrowseHistory": {
                JSONObject u = user(p("userId"));
                if (p("abstractGoodsId").equals("-1")) {
                    set(u, "history", new JSONArray());
                } else {
                    int at = indexOf(u.optJSONArray("history"), p("abstractGoodsId"));
                    if (at < 0) {
                        throw new Fail("浏览记录不存在");
                    }
                    u.optJSONArray("history").remove(at);
                }
                return ok(null);
            }
            case "getGoodsAttributePage": {
                JSONObject g = need(goods(p("abstractGoodsId")), "商品不存在");
                JSONArray data = new JSONArray();
                double max = 0;
                for (JSONObject v : objs(g.optJSONArray("variants"))) {
                    JSONArray figures = new JSONArray();
                    for (String figureId : strs(v.optJSONArray("figures"))) {
                        JSONObject a = attributeOf(figureId);
                        figures.put(o("attributeId", a.optString("attributeId"), "attributeName", a.optString("attributeName"),
                                "figureId", figureId, "figureName", find(a.optJSONArray("figures"), "figureId", figureId).optString("figureName")));
                    }
                    max = Math.max(max, price(v));
                    data.put(o("realGoodsId", v.optString("realGoodsId"), "attributeFigureList", figures,
                            "realGoodsPrice", money(price(v)), "realGoodsStock", String.valueOf(v.optInt("stock"))));
                }
                String range = max > minPrice(g) ? money(minPrice(g)) + "-" + money(max) : money(max);
                return ok(data).put("abstractGoodsImagePath", firstImage(g)).put("abstractGoodsPrice", range)
                        .put("abstractGoodsStock", String.valueOf(stock(g)));
            }
            case "addGoodsToCart": {
                JSONObject u = user(p("userId"));
                JSONObject v = need(variant(p("realGoodsId")), "商品不存在");
                int count = intParam("realGoodsCount");
                if (count < 1) {
                    throw new Fail("数量错误");
                }
                JSONObject line = find(u.optJSONArray("cart"), "realGoodsId", p("realGoodsId"));
                int total = count + (line == null ? 0 : line.optInt("count"));
                if (total > v.optInt("stock")) {
                    throw new Fail("库存不足");
                }
                if (line == null) {
                    u.optJSONArray("cart").put(o("realGoodsId", p("realGoodsId"), "count", total));
                } else {
                    set(line, "count", total);
                }
                return ok(null);
            }
            case "getCartGoodsPage": {
                Map<String, Integer> lines = new LinkedHashMap<>();
                for (JSONObject line : objs(user(p("userId")).optJSONArray("cart"))) {
                    lines.put(line.optString("realGoodsId"), line.optInt("count"));
                }
                return ok(byBrand(lines, true));
            }
            case "removeGoodsFromCart": {
                JSONObject u = user(p("userId"));
                List<String> ids = new ArrayList<>();
                for (String id : p("realGoodsIdList").split(";")) {
                    if (!id.trim().isEmpty()) {
                        need(find(u.optJSONArray("cart"), "realGoodsId", id.trim()), "购物车中没有该商品");
                        ids.add(id.trim());
                    }
                }
                if (ids.isEmpty()) {
                    throw new Fail("请选择商品");
                }
                removeFromCart(u, ids);
                return ok(null);
            }
            // ---- search
            case "getSearchGoodsPage": {
                JSONArray catagories = new JSONArray();
                for (JSONObject c : objs(state.optJSONArray("catagories"))) {
                    catagories.put(o("catagoryId", c.optString("catagoryId"), "catagoryName", c.optString("catagoryName"),
                            "catagoryImagePath", c.optString("catagoryImagePath")));
                }
                return ok(o("catagoryList", catagories, "subCatagoryList", subCatagories("")));
            }
            case "getAssociationSearchPage": {
                String text = p("searchContent").trim();
                JSONArray brands = new JSONArray();
                if (!text.isEmpty()) {
                    for (JSONObject b : objs(state.optJSONArray("brands"))) {
                        boolean hit = contains(b.optString("brandName"), text);
                        for (JSONObject g : objs(state.optJSONArray("goods"))) {
                            hit |= g.optString("brandId").equals(b.optString("brandId")) && matches(g, text);
                        }
                        if (hit) {
                            brands.put(o("brandId", b.optString("brandId"), "brandName", b.optString("brandName")));
                        }
                    }
                }
                return ok(o("subCatagoryList", text.isEmpty() ? new JSONArray() : subCatagories(text), "brandList", brands));
            }
            case "getSearchGoodsInfo":
            case "getGoodsInfoByCatagory": {
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject g : objs(state.optJSONArray("goods"))) {
                    boolean hit;
                    if (action.equals("getSearchGoodsInfo")) {
                        hit = matches(g, p("searchContent").trim());
                    } else if (p("type").equals("1")) {
                        hit = g.optString("subCatagoryId").equals(p("Id"));
                    } else {
                        JSONObject sub = find("subCatagories", "subCatagoryId", g.optString("subCatagoryId"));
                        hit = sub != null && sub.optString("catagoryId").equals(p("Id"));
                    }
                    if (hit) {
                        found.add(g);
                    }
                }
                String key = p("searchSortway").equals("1") ? "salesCount" : p("searchSortway").equals("2") ? "onSaleTime" : "views";
                found.sort(Comparator.comparing((JSONObject g) -> key.equals("onSaleTime") ? g.optString(key)
                        : String.format("%012d", g.optInt(key))).reversed()
                        .thenComparing(g -> Integer.parseInt(g.optString("abstractGoodsId"))));
                int page = pageNum();
                JSONArray data = new JSONArray();
                for (JSONObject g : page(found, page)) {
                    data.put(goodsItem(g, true));
                }
                return ok(data).put("nextFlg", next(found.size(), page));
            }
            // ---- orders and payment
            case "getConfirmOrderPage": {
                JSONObject u = user(p("userId"));
                Map<String, Integer> lines = goodsList(p("realGoodsList"));
                JSONObject r = find(u.optJSONArray("addresses"), "receiverId", u.optString("defaultReceiverId"));
                List<double[]> priced = new ArrayList<>();
                boolean idCard = false;
                for (Map.Entry<String, Integer> e : lines.entrySet()) {
                    priced.add(new double[]{price(variant(e.getKey())), e.getValue(), postFee(e.getKey())});
                    idCard |= parentOf(e.getKey()).optBoolean("needIdCard");
                }
                return ok(fees(o("receiverId", r == null ? "" : r.optString("receiverId"),
                        "receiverName", r == null ? "" : r.optString("receiverName"),
                        "receiverTel", r == null ? "" : r.optString("receiverTel"),
                        "receiverAddr", r == null ? "" : r.optString("receiverAddr"),
                        "brandList", byBrand(lines, false), "AlipayId", "", "AlipayFinishTime", "", "autoConfirmOrderTime", "",
                        "bDisplayIDCard", idCard ? 1 : 0), priced));
            }
            case "createOrder": {
                JSONObject u = user(p("userId"));
                JSONObject r = need(find(u.optJSONArray("addresses"), "receiverId", p("receiverId")), "收货地址不存在");
                Map<String, Integer> lines = goodsList(p("realGoodsList"));
                JSONArray items = new JSONArray();
                boolean idCard = false;
                for (Map.Entry<String, Integer> e : lines.entrySet()) {
                    JSONObject v = variant(e.getKey());
                    JSONObject g = parentOf(e.getKey());
                    if (e.getValue() > v.optInt("stock")) {
                        throw new Fail(g.optString("abstractGoodsName") + " 库存不足");
                    }
                    idCard |= g.optBoolean("needIdCard");
                    items.put(o("realGoodsId", e.getKey(), "count", e.getValue(), "price", money(price(v)),
                            "originalPrice", g.optString("abstractGoodsOriginalPrice")));
                }
                if (idCard && p("idCardNum").trim().length() != 18) {
                    throw new Fail("请填写18位身份证号码");
                }
                int id = 0;
                for (JSONObject order : objs(state.optJSONArray("orders"))) {
                    id = Math.max(id, Integer.parseInt(order.optString("orderId")));
                }
                id++;
                String created = now();
                String serial = created.replaceAll("\\D", "") + String.format("%06d", id);
                state.optJSONArray("orders").put(o("orderId", String.valueOf(id), "orderSerialNum", serial,
                        "userId", u.optString("userId"), "orderStatus", "1", "orderCreateTime", created,
                        "receiverName", r.optString("receiverName"), "receiverTel", r.optString("receiverTel"),
                        "receiverAddr", r.optString("receiverAddr"), "leaveMsg", p("leaveMsg"), "idCardNum", p("idCardNum").trim(),
                        "items", items));
                removeFromCart(u, new ArrayList<>(lines.keySet()));
                return ok(o("orderSerialNum", serial, "orderId", String.valueOf(id)));
            }
            case "checkOrderIsCouldPay":
                payable(orderBy("orderSerialNum"));
                return ok(null);
            case "getOrderFeeByOrderIdAndType":
                return ok(o("orderFee", orderFees(orderBy("orderId")).optString("orderFee")));
            case "getIsRealGoodsStockEnough": {
                for (JSONObject item : objs(payable(orderBy("orderSerialNum")).optJSONArray("items"))) {
                    if (item.optInt("count") > variant(item.optString("realGoodsId")).optInt("stock")) {
                        throw new Fail(parentOf(item.optString("realGoodsId")).optString("abstractGoodsName") + " 库存不足");
                    }
                }
                return ok(null);
            }
            case "getWeChatPrepayId": {
                JSONObject order = payable(orderBy("orderSerialNum"));
                set(order, "prepayId", "wx" + now().replaceAll("\\D", "") + Long.toHexString(random.nextLong() & 0xffffffffL));
                return ok(o("prepayId", order.optString("prepayId")));
            }
            case "getOrderManagementPageInfo": {
                JSONObject u = user(p("userId"));
                String status = p("orderStatus");
                List<JSONObject> orders = new ArrayList<>();
                for (JSONObject order : objs(state.optJSONArray("orders"))) {
                    if (order.optString("userId").equals(u.optString("userId"))
                            && (status.equals("0") || status.isEmpty() || order.optString("orderStatus").equals(status))) {
                        orders.add(order);
                    }
                }
                orders.sort(Comparator.comparing((JSONObject order) -> order.optString("orderCreateTime"))
                        .thenComparing(order -> Integer.parseInt(order.optString("orderId"))).reversed());
                int page = pageNum();
                JSONArray data = new JSONArray();
                for (JSONObject order : page(orders, page)) {
                    data.put(o("orderId", order.optString("orderId"), "orderSerialNum", order.optString("orderSerialNum"),
                            "orderFee", orderFees(order).optString("orderFee"), "brandName", brandNames(order),
                            "orderStatus", order.optString("orderStatus"), "realGoodsList", orderItems(order)));
                }
                return ok(data).put("nextFlg", next(orders.size(), page));
            }
            case "getOrderDetailPageInfo": {
                JSONObject order = orderBy("orderId");
                String valid = LocalDateTime.parse(order.optString("orderCreateTime"), TIME)
                        .plusHours(state.optJSONObject("rules").optInt("orderValidHours")).format(TIME);
                return ok(orderFees(order).put("orderCreateTime", order.optString("orderCreateTime"))
                        .put("orderSerialNum", order.optString("orderSerialNum")).put("orderStatus", order.optString("orderStatus"))
                        .put("orderValidPeriod", valid).put("receiverName", order.optString("receiverName"))
                        .put("receiverTel", order.optString("receiverTel")).put("receiverAddr", order.optString("receiverAddr"))
                        .put("brandName", brandNames(order)).put("realGoodsList", orderItems(order))
                        .put("AlipayId", order.optString("AlipayId")).put("AlipayFinishTime", order.optString("AlipayFinishTime"))
                        .put("autoConfirmOrderTime", order.optString("autoConfirmOrderTime")));
            }
            case "deleteOrder": {
                JSONObject order = orderBy("orderId");
                if (!order.optString("orderStatus").matches("1|4|901")) {
                    throw new Fail("该订单不能删除");
                }
                JSONArray orders = state.optJSONArray("orders");
                orders.remove(indexOfObject(orders, order));
                return ok(null);
            }
            case "getLogisticsPageInfo": {
                JSONObject order = orderBy("orderId");
                if (order.optString("logisticsCompanyName").isEmpty()) {
                    throw new Fail("暂无物流信息");
                }
                JSONArray list = new JSONArray();
                for (JSONObject entry : objs(order.optJSONArray("logisticsList"))) {
                    list.put(o("time", entry.optString("time"), "content", entry.optString("content")));
                }
                return ok(o("logisticsCompanyName", order.optString("logisticsCompanyName"),
                        "logisticsOrderCode", order.optString("logisticsOrderCode"), "brandName", brandNames(order),
                        "realGoodsList", orderItems(order), "logisticsList", list));
            }
            case "applicateReturnGoods": {
                JSONObject order = orderBy("orderId");
                if (!order.optString("orderStatus").equals("4")) {
                    throw new Fail("只有已完成的订单可以申请退货");
                }
                if (find("returnRequests", "orderId", order.optString("orderId")) != null) {
                    throw new Fail("该订单已申请退货");
                }
                state.optJSONArray("returnRequests").put(o("orderId", order.optString("orderId"),
                        "expressId", p("expressId"), "time", now()));
                return ok(null);
            }
            // ---- addresses
            case "getReceiverInfoPage": {
                JSONObject u = user(p("userId"));
                JSONObject data = new JSONObject();
                JSONArray others = new JSONArray();
                for (JSONObject r : objs(u.optJSONArray("addresses"))) {
                    JSONObject row = o("receiverId", r.optString("receiverId"), "receiverName", r.optString("receiverName"),
                            "receiverTel", r.optString("receiverTel"), "receiverAddr", r.optString("receiverAddr"));
                    if (r.optString("receiverId").equals(u.optString("defaultReceiverId"))) {
                        set(data, "defaultReceiver", row);
                    } else {
                        others.put(row);
                    }
                }
                if (data.has("defaultReceiver")) {
                    set(data, "otherReceiverList", others);
                }
                return ok(data);
            }
            case "setDefaultReceiverInfo": {
                JSONObject u = user(p("userId"));
                need(find(u.optJSONArray("addresses"), "receiverId", p("receiverId")), "收货地址不存在");
                set(u, "defaultReceiverId", p("receiverId"));
                return ok(null);
            }
            case "removeReceiverInfo": {
                JSONObject u = user(p("userId"));
                JSONArray list = u.optJSONArray("addresses");
                JSONObject r = need(find(list, "receiverId", p("receiverId")), "收货地址不存在");
                list.remove(indexOfObject(list, r));
                if (r.optString("receiverId").equals(u.optString("defaultReceiverId"))) {
                    set(u, "defaultReceiverId", list.length() == 0 ? "" : list.optJSONObject(0).optString("receiverId"));
                }
                return ok(null);
            }
            case "addReceiverInfo": {
                JSONObject u = user(p("userId"));
                if (p("receiverName").trim().isEmpty() || p("receiverTel").trim().isEmpty() || p("receiverAddr").trim().isEmpty()) {
                    throw new Fail("请填写完整的收货信息");
                }
                int id = 0;
                for (JSONObject other : objs(state.optJSONArray("users"))) {
                    for (JSONObject r : objs(other.optJSONArray("addresses"))) {
                        id = Math.max(id, Integer.parseInt(r.optString("receiverId")));
                    }
                }
                String receiverId = String.valueOf(id + 1);
                u.optJSONArray("addresses").put(o("receiverId", receiverId, "receiverName", p("receiverName").trim(),
                        "receiverTel", p("receiverTel").trim(), "receiverAddr", p("receiverAddr").trim()));
                if (u.optString("defaultReceiverId").isEmpty()) {
                    set(u, "defaultReceiverId", receiverId);
                }
                return ok(o("receiverId", receiverId));
            }
            default:
                throw new Fail("未知接口: " + action);
        }
    }

    // ---------------------------------------------------------------- web pages

    private String page(String path) {
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>");
        if (path.equals(WEB + "search")) {
            h.append("搜索</title></head><body>\n<h3>分类</h3>\n<ul>\n");
            for (JSONObject c : objs(state.optJSONArray("catagories"))) {
                h.append("<li><a href=\"kacha://type?id=").append(c.optString("catagoryId")).append("&title=")
                        .append(URLEncoder.encode(c.optString("catagoryName"), StandardCharsets.UTF_8)).append("\"><img src=\"")
                        .append(c.optString("catagoryImagePath")).append("\">").append(c.optString("catagoryName")).append("</a></li>\n");
            }
            h.append("</ul>\n<h3>专题</h3>\n<ul>\n");
            for (JSONObject s : objs(state.optJSONArray("specials"))) {
                h.append("<li><a href=\"kacha://special?title=").append(URLEncoder.encode(s.optString("title"), StandardCharsets.UTF_8))
                        .append("&url=").append(WEB).append("special/id/").append(s.optString("specialId")).append("\"><img src=\"")
                        .append(s.optString("imagePath")).append("\">").append(s.optString("title")).append("</a></li>\n");
            }
            h.append("</ul>\n<h3>热卖</h3>\n<ul>\n");
            List<JSONObject> hot = objs(state.optJSONArray("goods"));
            hot.sort(Comparator.comparing((JSONObject g) -> g.optInt("salesCount")).reversed());
            for (JSONObject g : hot.subList(0, Math.min(4, hot.size()))) {
                detailLink(h, g);
            }
            return h.append("</ul>\n</body></html>\n").toString();
        }
        if (path.startsWith(WEB + "special/id/")) {
            JSONObject s = find("specials", "specialId", path.substring((WEB + "special/id/").length()));
            if (s == null) {
                return null;
            }
            h.append(s.optString("title")).append("</title></head><body>\n<h2>").append(s.optString("title"))
                    .append("</h2>\n<img src=\"").append(s.optString("imagePath")).append("\">\n<ul>\n");
            for (String id : strs(s.optJSONArray("goods"))) {
                detailLink(h, goods(id));
            }
            return h.append("</ul>\n</body></html>\n").toString();
        }
        return null;
    }

    private void detailLink(StringBuilder h, JSONObject g) {
        h.append("<li><a href=\"kacha://detail?id=").append(g.optString("abstractGoodsId")).append("\"><img src=\"")
                .append(firstImage(g)).append("\">").append(g.optString("abstractGoodsName")).append(" ¥")
                .append(money(minPrice(g))).append("</a></li>\n");
    }

    // ---------------------------------------------------------------- helpers: users and codes

    private String p(String key) {
        String v = in.get(key);
        return v == null ? "" : v;
    }

    private int pageNum() {
        return Math.max(0, intParam("pageNum"));
    }

    private int intParam(String key) {
        try {
            return Integer.parseInt(p(key).trim());
        } catch (NumberFormatException e) {
            throw new Fail("参数错误: " + key);
        }
    }

    private JSONObject user(String userId) {
        JSONObject u = optUser(userId);
        if (u == null) {
            throw new Fail(userId.isEmpty() || userId.equals("-1") ? "请先登录" : "用户不存在");
        }
        return u;
    }

    private JSONObject optUser(String userId) {
        return find("users", "userId", userId);
    }

    private JSONObject newUser(String phone) {
        int id = 0;
        for (JSONObject u : objs(state.optJSONArray("users"))) {
            id = Math.max(id, Integer.parseInt(u.optString("userId")));
        }
        JSONObject u = o("userId", String.valueOf(id + 1), "userName", phone, "password", "", "userNickname", "",
                "userHeaderImagePath", state.optJSONObject("rules").optString("defaultHeaderImagePath"), "userSex", "1",
                "third", new JSONArray(), "follows", new JSONArray(), "favorites", new JSONArray(), "history", new JSONArray(),
                "cart", new JSONArray(), "addresses", new JSONArray(), "defaultReceiverId", "");
        state.optJSONArray("users").put(u);
        return u;
    }

    /** Checks the last code sent to the phone: it must match, be unused and not older than the valid minutes. */
    private void useCode(String phone, String code) {
        String[] sent = sms.get(phone);
        if (sent == null || !sent[0].equals(code)) {
            throw new Fail("验证码错误");
        }
        long age = System.currentTimeMillis() - Long.parseLong(sent[1]);
        if (!sent[2].isEmpty() || age > state.optJSONObject("rules").optInt("smsValidMinutes") * 60_000L) {
            throw new Fail("验证码已失效，请重新获取");
        }
        sent[2] = "used";
    }

    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int m = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int n = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (m != n) {
                return Integer.compare(m, n);
            }
        }
        return 0;
    }

    // ---------------------------------------------------------------- helpers: blogs

    private List<JSONObject> allComments(JSONObject blog) {
        List<JSONObject> comments = objs(blog.optJSONArray("comments"));
        comments.sort(Comparator.comparing((JSONObject c) -> c.optString("commentTime")).reversed());
        return comments;
    }

    private JSONObject blog(JSONObject b, JSONObject u, List<JSONObject> comments) {
        JSONObject star = find("stars", "starId", b.optString("starId"));
        JSONArray goods = new JSONArray();
        for (JSONObject t : objs(b.optJSONArray("goodsTags"))) {
            goods.put(o("abstractGoodsId", t.optString("abstractGoodsId"),
                    "abstractGoodsName", goods(t.optString("abstractGoodsId")).optString("abstractGoodsName"),
                    "abstractGoodsPositionXPercentage", String.valueOf(t.optInt("x")),
                    "abstractGoodsPositionYPercentage", String.valueOf(t.optInt("y")), "abstractGoodsDirection", t.optInt("direction")));
        }
        JSONArray texts = new JSONArray();
        for (JSONObject t : objs(b.optJSONArray("textList"))) {
            texts.put(o("textContent", t.optString("textContent"), "textPositionXPercentage", String.valueOf(t.optInt("x")),
                    "textPositionYPercentage", String.valueOf(t.optInt("y")), "textDirection", t.optInt("direction")));
        }
        JSONArray list = new JSONArray();
        for (JSONObject c : comments) {
            list.put(o("commentUserName", c.optString("commentUserName"), "commentUserNickname", c.optString("commentUserNickname"),
                    "commentContent", c.optString("commentContent"), "commentUserHeaderImagePath", c.optString("commentUserHeaderImagePath")));
        }
        return o("blogId", b.optString("blogId"), "starId", b.optString("starId"),
                "starHeaderImagePath", star.optString("starHeaderImagePath"), "starName", star.optString("starName"),
                "blogTime", b.optString("blogTime").substring(0, 16), "isHadAttented", attented(b.optString("starId"), u),
                "blogImagePath", b.optString("blogImagePath"), "abstractGoodsList", goods, "textList", texts,
                "blogDescription", b.optString("blogDescription"), "isHadNiced", niced(b, u),
                "NicedCount", b.optInt("nicedCount"), "commentList", list);
    }

    private static int niced(JSONObject blog, JSONObject u) {
        return u != null && indexOf(blog.optJSONArray("nicedBy"), u.optString("userId")) >= 0 ? 1 : 0;
    }

    private static int attented(String starId, JSONObject u) {
        return u != null && indexOf(u.optJSONArray("follows"), starId) >= 0 ? 1 : 0;
    }

    // ---------------------------------------------------------------- helpers: goods

    private JSONObject goods(String id) {
        return find("goods", "abstractGoodsId", id);
    }

    private JSONObject variant(String realGoodsId) {
        JSONObject g = parentOf(realGoodsId);
        return g == null ? null : find(g.optJSONArray("variants"), "realGoodsId", realGoodsId);
    }

    private JSONObject parentOf(String realGoodsId) {
        for (JSONObject g : objs(state.optJSONArray("goods"))) {
            if (find(g.optJSONArray("variants"), "realGoodsId", realGoodsId) != null) {
                return g;
            }
        }
        return null;
    }

    private JSONObject attributeOf(String figureId) {
        for (JSONObject a : objs(state.optJSONArray("attributes"))) {
            if (find(a.optJSONArray("figures"), "figureId", figureId) != null) {
                return a;
            }
        }
        throw new IllegalStateException("figure " + figureId);
    }

    private List<JSONObject> attributesOf(JSONObject g) {
        List<JSONObject> list = new ArrayList<>();
        JSONObject v = g.optJSONArray("variants").optJSONObject(0);
        for (String figureId : strs(v.optJSONArray("figures"))) {
            list.add(attributeOf(figureId));
        }
        return list;
    }

    private String attributeDescription(String realGoodsId) {
        StringBuilder b = new StringBuilder();
        for (String figureId : strs(variant(realGoodsId).optJSONArray("figures"))) {
            JSONObject f = find(attributeOf(figureId).optJSONArray("figures"), "figureId", figureId);
            b.append(b.length() == 0 ? "" : " ").append(f.optString("figureName"));
        }
        return b.toString();
    }

    private static double price(JSONObject variant) {
        return Double.parseDouble(variant.optString("price"));
    }

    private static double minPrice(JSONObject g) {
        double min = Double.MAX_VALUE;
        for (JSONObject v : objs(g.optJSONArray("variants"))) {
            min = Math.min(min, price(v));
        }
        return min;
    }

    private static int stock(JSONObject g) {
        int sum = 0;
        for (JSONObject v : objs(g.optJSONArray("variants"))) {
            sum += v.optInt("stock");
        }
        return sum;
    }

    private double postFee(String realGoodsId) {
        String fee = parentOf(realGoodsId).optString("postFee");
        return fee.isEmpty() ? 0 : Double.parseDouble(fee);
    }

    private static String firstImage(JSONObject g) {
        return g.optJSONArray("slides").optString(0);
    }

    private static JSONArray images(JSONArray paths) {
        JSONArray list = new JSONArray();
        for (String path : strs(paths)) {
            list.put(o("abstractGoodsImagePath", path));
        }
        return list;
    }

    private static JSONArray actions(JSONObject g) {
        JSONArray list = new JSONArray();
        for (String a : strs(g.optJSONArray("actionList"))) {
            list.put(o("strAction", a));
        }
        return list;
    }

    private static JSONObject goodsItem(JSONObject g, boolean search) {
        JSONObject item = o("abstractGoodsId", g.optString("abstractGoodsId"), "abstractGoodsName", g.optString("abstractGoodsName"),
                "abstractGoodsImagePath", firstImage(g), "abstractGoodsPrice", money(minPrice(g)),
                "salesCount", String.valueOf(g.optInt("salesCount")), "actionList", actions(g));
        if (search) {
            String original = g.optString("abstractGoodsOriginalPrice");
            double orig = original.isEmpty() ? 0 : Double.parseDouble(original);
            set(item, "abstractGoodsOriginalPrice", original);
            set(item, "discountInfo", orig > minPrice(g) ? String.format(Locale.US, "%.1f折", minPrice(g) / orig * 10) : "");
            set(item, "salesOrStockInfo", "已售" + g.optInt("salesCount") + "件");
            set(item, "isSoldOut", stock(g) == 0 ? 1 : 0);
        }
        return item;
    }

    private boolean matches(JSONObject g, String text) {
        JSONObject brand = find("brands", "brandId", g.optString("brandId"));
        JSONObject sub = find("subCatagories", "subCatagoryId", g.optString("subCatagoryId"));
        return contains(g.optString("abstractGoodsName"), text) || contains(brand.optString("brandName"), text)
                || contains(sub.optString("subCatagoryName"), text);
    }

    private static boolean contains(String s, String text) {
        return s.toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT));
    }

    /** Sub-categories whose name holds the text or that hold goods matching it ("" = all). */
    private JSONArray subCatagories(String text) {
        JSONArray list = new JSONArray();
        for (JSONObject s : objs(state.optJSONArray("subCatagories"))) {
            boolean hit = contains(s.optString("subCatagoryName"), text);
            for (JSONObject g : objs(state.optJSONArray("goods"))) {
                hit |= g.optString("subCatagoryId").equals(s.optString("subCatagoryId")) && matches(g, text);
            }
            if (hit) {
                list.put(o("subCatagoryId", s.optString("subCatagoryId"), "subCatagoryName", s.optString("subCatagoryName"),
                        "subCatagoryImagePath", s.optString("subCatagoryImagePath")));
            }
        }
        return list;
    }

    private static void moveToFront(JSONObject u, String key, String id) {
        JSONArray list = new JSONArray().put(id);
        for (String other : strs(u.optJSONArray(key))) {
            if (!other.equals(id)) {
                list.put(other);
            }
        }
        set(u, key, list);
    }

    private static void removeFromCart(JSONObject u, List<String> realGoodsIds) {
        JSONArray cart = new JSONArray();
        for (JSONObject line : objs(u.optJSONArray("cart"))) {
            if (!realGoodsIds.contains(line.optString("realGoodsId"))) {
                cart.put(line);
            }
        }
        set(u, "cart", cart);
    }

    // ---------------------------------------------------------------- helpers: orders

    /** Parses "id:count" or "id:count;id:count;" into an ordered map; unknown goods or bad counts fail. */
    private Map<String, Integer> goodsList(String text) {
        Map<String, Integer> lines = new LinkedHashMap<>();
        for (String part : text.split(";")) {
            if (part.trim().isEmpty()) {
                continue;
            }
            String[] idCount = part.trim().split(":");
            need(variant(idCount[0]), "商品不存在");
            int count;
            try {
                count = Integer.parseInt(idCount[1]);
            } catch (RuntimeException e) {
                throw new Fail("商品数量错误");
            }
            if (count < 1) {
                throw new Fail("商品数量错误");
            }
            lines.merge(idCount[0], count, Integer::sum);
        }
        if (lines.isEmpty()) {
            throw new Fail("请选择商品");
        }
        return lines;
    }

    /** Cart or confirm rows grouped by brand, priced from the catalogue. */
    private JSONArray byBrand(Map<String, Integer> lines, boolean withStock) {
        Map<String, JSONArray> brands = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> e : lines.entrySet()) {
            JSONObject v = variant(e.getKey());
            JSONObject row = realGoods(e.getKey(), e.getValue(), money(price(v)));
            if (withStock) {
                set(row, "realGoodsStock", String.valueOf(v.optInt("stock")));
            }
            brands.computeIfAbsent(parentOf(e.getKey()).optString("brandId"), k -> new JSONArray()).put(row);
        }
        JSONArray data = new JSONArray();
        for (Map.Entry<String, JSONArray> e : brands.entrySet()) {
            data.put(o("brandId", e.getKey(), "brandName", find("brands", "brandId", e.getKey()).optString("brandName"),
                    "realGoodsList", e.getValue()));
        }
        return data;
    }

    private JSONObject realGoods(String realGoodsId, int count, String price) {
        JSONObject g = parentOf(realGoodsId);
        return o("realGoodsId", realGoodsId, "realGoodsName", g.optString("abstractGoodsName"),
                "realGoodsImagePath", firstImage(g), "realGoodsPrice", price,
                "realGoodsOriginalPrice", g.optString("abstractGoodsOriginalPrice"), "realGoodsCount", String.valueOf(count),
                "attributeDescription", attributeDescription(realGoodsId),
                "isInventoryTension", count > variant(realGoodsId).optInt("stock") ? 1 : 0);
    }

    private JSONArray orderItems(JSONObject order) {
        JSONArray list = new JSONArray();
        for (JSONObject item : objs(order.optJSONArray("items"))) {
            JSONObject row = realGoods(item.optString("realGoodsId"), item.optInt("count"), item.optString("price"));
            set(row, "realGoodsOriginalPrice", item.optString("originalPrice"));
            list.put(row);
        }
        return list;
    }

    private String brandNames(JSONObject order) {
        List<String> names = new ArrayList<>();
        for (JSONObject item : objs(order.optJSONArray("items"))) {
            String name = find("brands", "brandId", parentOf(item.optString("realGoodsId")).optString("brandId")).optString("brandName");
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        return String.join(" ", names);
    }

    private JSONObject orderFees(JSONObject order) {
        List<double[]> priced = new ArrayList<>();
        for (JSONObject item : objs(order.optJSONArray("items"))) {
            priced.add(new double[]{Double.parseDouble(item.optString("price")), item.optInt("count"),
                    postFee(item.optString("realGoodsId"))});
        }
        return fees(new JSONObject(), priced);
    }

    /** Adds the fee keys for rows of {price, count, postFee}: over freePostFee no post fee, over fullCutOver minus fullCutMinus. */
    private JSONObject fees(JSONObject into, List<double[]> rows) {
        JSONObject rules = state.optJSONObject("rules");
        double goodsFee = 0, post = 0;
        for (double[] row : rows) {
            goodsFee += row[0] * row[1];
            post = Math.max(post, row[2]);
        }
        double trans = goodsFee >= rules.optDouble("freePostFee") ? 0 : post;
        double sale = goodsFee >= rules.optDouble("fullCutOver") ? rules.optDouble("fullCutMinus") : 0;
        set(into, "realGoodsAllFee", money(goodsFee));
        set(into, "onSaleFee", money(sale));
        set(into, "transFee", money(trans));
        set(into, "orderFee", money(goodsFee - sale + trans));
        return into;
    }

    private JSONObject orderBy(String key) {
        return need(find("orders", key, p(key)), "订单不存在");
    }

    private static JSONObject payable(JSONObject order) {
        if (!order.optString("orderStatus").equals("1")) {
            throw new Fail("该订单当前不能支付");
        }
        return order;
    }

    // ---------------------------------------------------------------- helpers: JSON

    private JSONObject ok(Object data) {
        JSONObject reply = o("error_code", 200, "error_message", "成功");
        if (data != null) {
            set(reply, "data", data);
        }
        return reply;
    }

    private static int next(int total, int page) {
        return (page + 1) * PAGE_SIZE < total ? 1 : 0;
    }

    private static <T> List<T> page(List<T> list, int page) {
        int from = Math.min(list.size(), page * PAGE_SIZE);
        return list.subList(from, Math.min(list.size(), from + PAGE_SIZE));
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static <T> T need(T value, String message) {
        if (value == null) {
            throw new Fail(message);
        }
        return value;
    }

    private JSONObject find(String table, String key, String value) {
        return find(state.optJSONArray(table), key, value);
    }

    private static JSONObject find(JSONArray list, String key, String value) {
        for (JSONObject item : objs(list)) {
            if (item.optString(key).equals(value)) {
                return item;
            }
        }
        return null;
    }

    private static int indexOf(JSONArray list, String value) {
        for (int i = 0; list != null && i < list.length(); i++) {
            if (list.optString(i).equals(value)) {
                return i;
            }
        }
        return -1;
    }

    private static int indexOfObject(JSONArray list, JSONObject item) {
        for (int i = 0; i < list.length(); i++) {
            if (list.opt(i) == item) {
                return i;
            }
        }
        return -1;
    }

    private static List<JSONObject> objs(JSONArray list) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; list != null && i < list.length(); i++) {
            out.add(list.optJSONObject(i));
        }
        return out;
    }

    private static List<String> strs(JSONArray list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; list != null && i < list.length(); i++) {
            out.add(list.optString(i));
        }
        return out;
    }

    private static JSONObject o(Object... keysAndValues) {
        JSONObject object = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            set(object, (String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return object;
    }

    private static void set(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
