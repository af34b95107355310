/*
 * Parses a home-feed response into a list of BlogBean entries. Each entry carries author fields, a
 * picture, goods tags placed on the picture, text labels, a description, like state and comments.
 * The shared instance keeps that list and a nextFlg value; parseJsonObject clears both first, and
 * getBlogList, getNextFlg and getErrorMsg then read the result of the latest call. Goods tags and
 * text labels are both stored as GoodsItemBean objects, filled through different setters. Image
 * paths get a fixed host prefix; other values are copied as read.
 */
package com.brarinor.kacha.model;

import android.content.Context;

import com.brarinor.kacha.model.bean.BlogBean;
import com.brarinor.kacha.model.bean.CommentBean;
import com.brarinor.kacha.model.bean.GoodsItemBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list is one object kept across parses. A caller that holds it from getBlogList sees it
 * emptied and refilled by the next parseJsonObject.
 */
public class HomeModel {

    //唯一静态实例
    private static HomeModel instance = null;

    //上下文对象
    private Context context = null;

    //数据来源
    private ArrayList<BlogBean> blogList = new ArrayList<>();

    /**
     * Set from the top-level nextFlg key and reset to 0 on every parse. It stays 0 when the key is
     * absent, for a null response, on a server error, and when parsing throws before reaching the
     * key.
     */
    private int nextFlg = 0;

    //错误信息
    private String errorMsg = "";

    /**
     * getInstance passes the application context, so the shared instance does not keep an Activity
     * alive.
     */
    public HomeModel(Context context) {
        this.context = context;
    }

    public static HomeModel getInstance(Context context) {
        // The instance is built on the first call; contexts passed on later calls are ignored.
        if (instance == null) {
            instance = new HomeModel(context.getApplicationContext());
        }
        return instance;
    }

    //解析JsonObject，解析成功返回true，失败返回false
    public boolean parseJsonObject(JSONObject jsonObject) {
        // Earlier results are not kept, so paging through the feed leaves only the latest page in
        // blogList.
        clearData();
        try {
            if (null != jsonObject) {
                //检查是否有错误
                int errorCode = jsonObject.getInt("error_code");
                // Any code other than 200 is failure. A missing error_message throws, so the
                // method returns false with errorMsg still empty.
                if (errorCode != 200) {
                    errorMsg = jsonObject.getString("error_message");
                    return false;
                }

                //提取数据
                if (!jsonObject.isNull("data")) {
                    // data must be an array here. An object or string makes getJSONArray throw,
                    // which ends with false and an empty list.
                    JSONArray blogList_array = jsonObject.getJSONArray("data");
                    for (int i = 0; i < blogList_array.length(); i++) {
                        //提取单个blog信息
                        BlogBean blogBean = new BlogBean();
                        JSONObject subJsonObject = blogList_array.getJSONObject(i);

                        if (!subJsonObject.isNull("blogId")) {
                            String blog_id = subJsonObject.getString("blogId");
                            blogBean.setBlogId(blog_id);
                        }

                        if (!subJsonObject.isNull("starId")) {
                            String star_id = subJsonObject.getString("starId");
                            blogBean.setStarId(star_id);
                        }

                        if (!subJsonObject.isNull("starHeaderImagePath")) {
                            // The path is appended to the host directly, with no separator added.
                            String starHeaderImagePath = "http://203.0.113.10" + subJsonObject.getString("starHeaderImagePath");
                            blogBean.setStarHeaderImagePath(starHeaderImagePath);
                        }

                        if (!subJsonObject.isNull("starName")) {
                            String starName = subJsonObject.getString("starName");
                            blogBean.setStarName(starName);
                        }

                        if (!subJsonObject.isNull("blogTime")) {
                            String blogTime = subJsonObject.getString("blogTime");
                            blogBean.setBlogTime(blogTime);
                        }

                        // getInt throws on a non-numeric value such as "yes", which aborts the
                        // whole feed parse, not just this blog.
                        if (!subJsonObject.isNull("isHadAttented")) {
                            int isHadAttented = subJsonObject.getInt("isHadAttented");
                            blogBean.setIsHadAttented(isHadAttented);
                        }

                        if (!subJsonObject.isNull("blogImagePath")) {
                            String blogImagePath = "http://203.0.113.10" + subJsonObject.getString("blogImagePath");
                            blogBean.setBlogImagePath(blogImagePath);
                        }

                        // Each goods tag keeps an id, a name, x and y percentage strings and an
                        // integer direction. A tag is added even if every key is absent, so this
                        // list has the same length as the JSON array.
                        if (!subJsonObject.isNull("abstractGoodsList")) {
                            ArrayList<GoodsItemBean> goodsItemList = new ArrayList<>();

                            JSONArray goodsArray = subJsonObject.getJSONArray("abstractGoodsList");
                            for (int j = 0; j < goodsArray.length(); j++) {
                                GoodsItemBean goodsItemBean = new GoodsItemBean();
                                JSONObject goodsObject = goodsArray.getJSONObject(j);

                                if (!goodsObject.isNull("abstractGoodsId")) {
                                    String goods_id = goodsObject.getString("abstractGoodsId");
                                    goodsItemBean.setItemId(goods_id);
                                }

                                if (!goodsObject.isNull("abstractGoodsName")) {
                                    String goods_name = goodsObject.getString("abstractGoodsName");
                                    goodsItemBean.setItemName(goods_name);
                                }

                                if (!goodsObject.isNull("abstractGoodsPositionXPercentage")) {
                                    // Percentages stay as the strings received, e.g. 35.5 is
                                    // stored as "35.5"; turning them into a position is left to
                                    // the reader of the bean.
                                    String x = goodsObject.getString("abstractGoodsPositionXPercentage");
                                    goodsItemBean.setItemPositionXPercentage(x);
                                }

                                if (!goodsObject.isNull("abstractGoodsPositionYPercentage")) {
                                    String y = goodsObject.getString("abstractGoodsPositionYPercentage");
                                    goodsItemBean.setItemPositionYPercentage(y);
                                }

                                if (!goodsObject.isNull("abstractGoodsDirection")) {
                                    int direction = goodsObject.getInt("abstractGoodsDirection");
                                    goodsItemBean.setItemDirection(direction);
                                }
                                goodsItemList.add(goodsItemBean);
                            }
                            blogBean.setGoodsList(goodsItemList);
                        }

                        if (!subJsonObject.isNull("textList")) {
                            // Text labels reuse GoodsItemBean through the text setters, so each
                            // bean here holds only content, positions and direction, and none of
                            // the goods fields.
                            ArrayList<GoodsItemBean> textItemList = new ArrayList<>();

                            JSONArray textArray = subJsonObject.getJSONArray("textList");
                            for (int j = 0; j < textArray.length(); j++) {
                                GoodsItemBean textItemBean = new GoodsItemBean();
                                JSONObject textObject = textArray.getJSONObject(j);

                                if (!textObject.isNull("textContent")) {
                                    String content = textObject.getString("textContent");
                                    textItemBean.setTextContent(content);
                                }

                                if (!textObject.isNull("textPositionXPercentage")) {
                                    String x = textObject.getString("textPositionXPercentage");
                                    textItemBean.setTextPositionXPercentage(x);
                                }

                                if (!textObject.isNull("textPositionYPercentage")) {
                                    String y = textObject.getString("textPositionYPercentage");
                                    textItemBean.setTextPositionYPercentage(y);
                                }

                                if (!textObject.isNull("textDirection")) {
                                    int direction = textObject.getInt("textDirection");
                                    textItemBean.setTextDirection(direction);
                                }
                                textItemList.add(textItemBean);
                            }
                            blogBean.setTextList(textItemList);
                        }

                        if (!subJsonObject.isNull("blogDescription")) {
                            String description = subJsonObject.getString("blogDescription");
                            blogBean.setBlogDescription(description);
                        }

                        if (!subJsonObject.isNull("isHadNiced")) {
                            int is_had_niced = subJsonObject.getInt("isHadNiced");
                            blogBean.setIsHadNiced(is_had_niced);
                        }

                        // The key is matched exactly as NicedCount with a capital N; a response
                        // sending nicedCount would leave the count unset.
                        if (!subJsonObject.isNull("NicedCount")) {
                            int nicedCount = subJsonObject.getInt("NicedCount");
                            blogBean.setNiceCount(nicedCount);
                        }

                        if (!subJsonObject.isNull("commentList")) {
                            // Every comment element produces a CommentBean, even one with none of
                            // the four keys. Only the header image path gets the host prefix.
                            ArrayList<CommentBean> commentList = new ArrayList<>();

                            JSONArray commentArray = subJsonObject.getJSONArray("commentList");
                            for (int k = 0; k < commentArray.length(); k++) {
                                CommentBean commentBean = new CommentBean();
                                JSONObject commentObject = commentArray.getJSONObject(k);

                                if (!commentObject.isNull("commentUserName")) {
                                    String user_name = commentObject.getString("commentUserName");
                                    commentBean.setUserName(user_name);
                                }

                                if (!commentObject.isNull("commentUserNickname")) {
                                    String nick_name = commentObject.getString("commentUserNickname");
                                    commentBean.setUserNickname(nick_name);
                                }

                                if (!commentObject.isNull("commentContent")) {
                                    String comment_content = commentObject.getString("commentContent");
                                    commentBean.setCommentContent(comment_content);
                                }

                                if (!commentObject.isNull("commentUserHeaderImagePath")) {
                                    String userHeaderImagePath = "http://203.0.113.10" + commentObject.getString("commentUserHeaderImagePath");
                                    commentBean.setUserHeaderImagePath(userHeaderImagePath);
                                }
                                commentList.add(commentBean);
                            }
                            blogBean.setCommentList(commentList);
                        }
                        // The blog is added only after all its nested lists have parsed, so a
                        // failure anywhere in this element keeps it out of the list.
                        blogList.add(blogBean);
                    }
                }

                // Read at the top level, outside data, so it is picked up even when data is null.
                if (!jsonObject.isNull("nextFlg")) {
                    nextFlg = jsonObject.getInt("nextFlg");
                }
            }

            // Also reached for a null response, leaving an empty list and nextFlg at 0.
            return true;
        } catch (JSONException e) {
            // The exception is only logged. Blogs completed before the failure stay in the list
            // and errorMsg stays empty, so false with an empty message marks a malformed response.
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<BlogBean> getBlogList() {
        return blogList;
    }

    public int getNextFlg() {
        return nextFlg;
    }

    //获得错误信息
    public String getErrorMsg() {
        return errorMsg;
    }

    //清理数据
    private void clearData() {
        // The field starts non-null and nothing in this class sets it to null, so the else branch
        // clears the existing list in place. That keeps references from getBlogList pointing at
        // the current data.
        if (blogList == null) {
            blogList = new ArrayList<>();
        } else {
            blogList.clear();
        }

        nextFlg = 0;
        errorMsg = "";
    }
}
