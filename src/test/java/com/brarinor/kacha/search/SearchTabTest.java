package com.brarinor.kacha.search;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.brarinor.kacha.AppTestCase;
import com.brarinor.kacha.R;
import com.brarinor.kacha.main.catagory.CatagoryActivity;
import com.brarinor.kacha.main.goods.GoodsActivity;
import com.brarinor.kacha.main.search.SearchActivity;
import com.brarinor.kacha.main.search.WebSearchActivity;
import com.brarinor.kacha.utils.Utils;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

/** The search tab's jobs, followed from the screens a user starts them from, against the stub server. */
public class SearchTabTest extends AppTestCase {

    /**
     * Runs before each test; tap() presses buttons by requesting focus rather than clicking, so it
     * only works with this setting in place.
     */
    @Before
    public void touchScreen() {
        // A phone is in touch mode: a tap on a focusable-in-touch-mode view (the search and back buttons) takes focus.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
    }

    @Test
    public void webPageListsACategoryAndOpensGoods() throws Exception {
        SearchActivity search = open();
        WebView web = search.findViewById(R.id.searchwebview);
        List<String> links = links(shadowOf(web).getLastLoadedUrl());
        assertEquals("kacha://type?id=1&title=%E6%9C%8D%E9%A5%B0", links.get(0));

        // The return value is ignored here; the test checks the header text and the goods rows the
        // category link fills in instead.
        follow(web, links.get(0));
        assertEquals("服饰", text(search, R.id.search_view_top2));
        assertEquals(asList("明星同款碎花连衣裙", "明星同款条纹T恤", "同款针织连衣裙"), rows(search));

        follow(web, links.get(5)); // after 3 categories and 2 specials, the best seller
        assertGoodsPage(search, "8", "丝绒润唇膏");
    }

    @Test
    public void specialPageOpensGoods() throws Exception {
        SearchActivity search = open();
        WebView web = search.findViewById(R.id.searchwebview);
        follow(web, links(shadowOf(web).getLastLoadedUrl()).get(4)); // 3 categories, then the specials 夏日明星穿搭, 美妆专场
        // A special link starts the web screen instead of goods, passing only the page path in the
        // "Url" extra; the full address the new screen loads is checked further down.
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(WebSearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("/pinkbox/index.php/Web/special/id/2", intent.getStringExtra("Url"));

        // Robolectric records started intents without launching them, so the captured intent is
        // started by hand.
        WebSearchActivity special = start(WebSearchActivity.class, intent);
        assertEquals("美妆专场", text(special, R.id.websearch_title_txt));
        WebView page = special.findViewById(R.id.websearchview);
        assertEquals("http://203.0.113.10/pinkbox/index.php/Web/special/id/2", shadowOf(page).getLastLoadedUrl());
        List<String> links = links(shadowOf(page).getLastLoadedUrl());
        assertEquals(asList("kacha://detail?id=3", "kacha://detail?id=4", "kacha://detail?id=8"), links);

        // Index 1 of the three detail links is id=4, which is the goods id the next check expects.
        follow(page, links.get(1));
        assertGoodsPage(special, "4", "同款淡香水");
    }

    @Test
    public void hotSubCategoryListsItsGoods() {
        SearchActivity search = open();
        // The hot sub-category list is only read after the box is opened.
        openBox(search);
        AdapterView<?> hot = search.findViewById(R.id.search_hotsale);
        assertEquals(asList("连衣裙", "T恤", "口红", "香水", "包袋", "墨镜"), items(hot, R.id.search_goods_text));

        // Position 2 of the six hot items above is 口红, so both the header and the rows switch to
        // that sub-category.
        hot.performItemClick(null, 2, 0);
        idle();
        assertEquals("口红", text(search, R.id.search_view_top2));
        assertEquals(asList("同款哑光口红", "丝绒润唇膏"), rows(search));
    }

    @Test
    public void suggestionListsItsSubCategory() {
        SearchActivity search = open();
        openBox(search);
        // Typing alone, with no press on the search button, fills the suggestion list.
        type(search, "唇膏");
        ListView suggestions = search.findViewById(R.id.search_goods);
        // shown() returns a child index, so 2 means the flipper's third child, the suggestion
        // list.
        assertEquals(2, shown(search, R.id.flipper1));
        assertEquals(asList("口红"), items(suggestions, R.id.searchgoodsitem));

        suggestions.performItemClick(null, 0, 0);
        idle();
        assertEquals(asList("同款哑光口红", "丝绒润唇膏"), rows(search));
    }

    @Test
    public void keywordSearchListsMatchesAndARowOpensGoods() {
        SearchActivity search = open();
        searchFor(search, "同款");
        assertEquals(asList("明星同款碎花连衣裙", "同款哑光口红", "明星同款条纹T恤", "同款复古墨镜", "同款淡香水"), rows(search));

        ((ListView) search.findViewById(R.id.search_goodslist)).performItemClick(null, 2, 0);
        // Position 2 picks the third row, 同款哑光口红, so goods id 3 is expected; this only holds while
        // the list has no header row ahead of it.
        assertGoodsPage(search, "3", "同款哑光口红");
    }

    @Test
    public void emptyKeywordGoesBackToTheWebPage() {
        SearchActivity search = open();
        openBox(search);
        // The box is empty at this point, so this presses search with an empty keyword.
        tap(search, R.id.search_btn);
        assertEquals(0, shown(search, R.id.flipper1));
        assertEquals(0, shown(search, R.id.flipper2));
        assertEquals("搜索", text(search, R.id.search_btn_txt));
        // Together with both flippers being back on child 0, this shows the empty keyword was
        // neither searched nor saved.
        assertEquals(0, Utils.getHistoryCount(search));
    }

    @Test
    public void historyIsKeptAcrossARestartSearchesAgainAndClears() {
        // This first screen is dropped at once; only its saved history reaches the second open().
        searchFor(open(), "同款");

        SearchActivity search = open();
        openBox(search);
        ListView history = search.findViewById(R.id.search_historylistview);
        assertEquals(asList("同款"), items(history, R.id.searchstarlist_item_starname));
        // Tapping the history row runs the search again, giving the same five rows as the keyword
        // test.
        history.performItemClick(null, 0, 0);
        idle();
        assertEquals("同款", text(search, R.id.search_view_top2));
        assertEquals(5, rows(search).size());

        // The back button returns to the web page, so openBox is needed again before the clear
        // button can be reached.
        tap(search, R.id.back_btn);
        openBox(search);
        search.findViewById(R.id.searchhistory_cleardata).performClick();
        assertEquals(asList(), items(history, R.id.searchstarlist_item_starname));
        assertEquals(View.GONE, search.findViewById(R.id.search_historytextview).getVisibility());
        assertEquals(0, Utils.getHistoryCount(search));
        // A fresh screen still shows no history, so clearing reached the saved store and not only
        // the list on screen.
        openBox(search = open());
        assertEquals(asList(), items(search.findViewById(R.id.search_historylistview), R.id.searchstarlist_item_starname));
    }

    @Test
    public void categoryTabsSwitchThePages() {
        CatagoryActivity catagory = start(CatagoryActivity.class, new Intent(RuntimeEnvironment.getApplication(), CatagoryActivity.class));
        ViewGroup tabs = catagory.findViewById(R.id.typelist);
        ViewPager pager = catagory.findViewById(R.id.itemgrid);
        assertEquals(27, tabs.getChildCount());
        assertEquals("常用分类", page(catagory, pager));
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so this
        // finds page 0's fragment.
        GridView grid = catagory.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.itemgrid + ":0")
                .getView().findViewById(R.id.goodscatagory_listView);
        // getView with a null convertView builds cell 1, the second cell, without scrolling the
        // grid.
        assertEquals("商品1", ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.itemName)).getText().toString());

        tabs.getChildAt(3).performClick();
        idle();
        assertEquals(3, pager.getCurrentItem());
        assertEquals("内衣配饰", page(catagory, pager));
        // The colours are ARGB ints: the tapped tab turns red and tab 0 goes back to black.
        assertEquals(0xFFFF5D5E, ((TextView) tabs.getChildAt(3).findViewById(R.id.catagory_type_text)).getCurrentTextColor());
        assertEquals(0xFF000000, ((TextView) tabs.getChildAt(0).findViewById(R.id.catagory_type_text)).getCurrentTextColor());
    }

    // ---- the rules the jobs rest on

    @Test
    public void ordinaryLinksLoadInTheWebViewAndOtherKachaLinksAreSwallowed() throws Exception {
        SearchActivity search = open();
        WebView web = search.findViewById(R.id.searchwebview);
        // false means the client let the web view load the http page itself; no screen is started
        // and flipper2 stays on child 0.
        assertFalse(follow(web, "http://203.0.113.10/pinkbox/index.php/Web/special/id/1"));
        assertEquals(null, shadowOf(search).getNextStartedActivity());
        assertEquals(0, shown(search, R.id.flipper2));

        // Index 3 follows the three category links at 0 to 2.
        follow(web, links(shadowOf(web).getLastLoadedUrl()).get(3)); // the first special
        WebSearchActivity special = start(WebSearchActivity.class, shadowOf(search).getNextStartedActivity());
        WebView page = special.findViewById(R.id.websearchview);
        // The special page swallows a type link: it is handled, yet no screen starts, which the
        // last check confirms.
        assertTrue(follow(page, "kacha://type?id=3&title=%E9%85%8D%E9%A5%B0"));
        assertFalse(follow(page, "http://203.0.113.10/pinkbox/index.php/Web/special/id/2"));
        assertEquals(null, shadowOf(special).getNextStartedActivity());
    }

    @Test
    public void sortTabsReorderAndPagingAppendsWhileMoreFollow() throws Exception {
        SearchActivity search = open();
        searchFor(search, "同款");
        // The footer shows after the first page of five rows.
        assertTrue(moreShown(search));

        search.findViewById(R.id.goodslist_hotsale).performClick();
        idle();
        assertEquals(asList("同款哑光口红", "明星同款条纹T恤", "同款复古墨镜", "明星同款碎花连衣裙", "同款淡香水"), rows(search));
        // Two rows are appended after the five, giving seven, and the footer then hides because no
        // further page follows.
        loadMore(search);
        assertEquals(asList("同款哑光口红", "明星同款条纹T恤", "同款复古墨镜", "明星同款碎花连衣裙", "同款淡香水",
                "明星同款托特包", "同款针织连衣裙"), rows(search));
        assertEquals(false, moreShown(search));

        // A new sort tab starts again from page one: five rows in the new order, with the footer
        // shown again.
        search.findViewById(R.id.goodslist_new).performClick();
        idle();
        assertEquals(asList("同款针织连衣裙", "明星同款托特包", "同款淡香水", "同款复古墨镜", "明星同款碎花连衣裙"), rows(search));
        assertTrue(moreShown(search));
        loadMore(search);
        // Positions 5 and 6 are the two rows that paging appended.
        assertEquals(asList("明星同款条纹T恤", "同款哑光口红"), rows(search).subList(5, 7));

        // A sub-category's list is sorted by the same tabs.
        tap(search, R.id.back_btn);
        openBox(search);
        ((AdapterView<?>) search.findViewById(R.id.search_hotsale)).performItemClick(null, 2, 0);
        idle();
        search.findViewById(R.id.goodslist_hotsale).performClick();
        idle();
        // Under the hot-sale tab the sub-category's two rows come out in the reverse of the
        // default order, which was 同款哑光口红 then 丝绒润唇膏.
        assertEquals(asList("丝绒润唇膏", "同款哑光口红"), rows(search));
    }

    @Test
    public void historyShowsTheSevenNewestOnceEach() {
        SearchActivity search = open();
        searchFor(search, "w1");
        // With w1 this makes nine searches; the repeated w5 is stored once, so eight entries are
        // counted.
        for (String word : asList("w2", "w3", "w4", "w5", "w6", "w7", "w8", "w5")) {
            // Tapping the header in the results view reopens the box for the next word.
            tap(search, R.id.search_view_top2);
            type(search, word);
            tap(search, R.id.search_btn);
        }
        assertEquals(8, Utils.getHistoryCount(search));
        openBox(search = open());
        ListView history = search.findViewById(R.id.search_historylistview);
        // The newest seven are shown and w1, the oldest of the eight, is left out; w5 keeps its
        // first place even though it was searched again last.
        assertEquals(asList("w8", "w7", "w6", "w5", "w4", "w3", "w2"), items(history, R.id.searchstarlist_item_starname));

        search.findViewById(R.id.searchhistory_cleardata).performClick();
        // The box is still open after clearing, so the word can be typed without openBox.
        type(search, "w9");
        tap(search, R.id.search_btn);
        openBox(search = open());
        assertEquals(asList("w9"), items(search.findViewById(R.id.search_historylistview), R.id.searchstarlist_item_starname));
    }

    // ---- a user's steps

    private static SearchActivity open() {
        // Each call builds a new activity; only saved state such as the history carries over from
        // earlier calls.
        return start(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
    }

    /** Taps the box over the web page: the real box opens with the history and the hot sub-categories. */
    private static void openBox(SearchActivity search) {
        search.findViewById(R.id.search_view_top0).performClick();
        idle();
    }

    private static void type(SearchActivity search, String text) {
        ((EditText) search.findViewById(R.id.search_view_top)).setText(text);
        idle();
    }

    /** A tap on a view that takes focus in touch mode. */
    private static void tap(Activity activity, int id) {
        // Relies on the touch mode set before each test; without it, requesting focus would not
        // trigger the button.
        activity.findViewById(id).requestFocus();
        idle();
    }

    private static void searchFor(SearchActivity search, String text) {
        openBox(search);
        type(search, text);
        tap(search, R.id.search_btn);
    }

    /** Taps the list's "查看更多" footer and waits for the next page (the screen posts it from a worker thread). */
    private static void loadMore(SearchActivity search) throws InterruptedException {
        ListAdapter adapter = ((ListView) search.findViewById(R.id.search_goodslist)).getAdapter();
        // The count is taken before the press, so the loop can tell when the appended page has
        // arrived.
        int before = adapter.getCount();
        more(search).performClick();
        // Polls up to 100 times at 20 ms, about two seconds; on a timeout it returns quietly and
        // leaves the caller's next assertion to fail.
        for (int i = 0; i < 100 && adapter.getCount() == before; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    /** The host's web view hands the tapped link to the screen's client; false: the web view loads it itself. */
    private static boolean follow(WebView web, String link) {
        // The client is taken from the shadow, where the screen registered it, and is called just
        // as the web view would call it.
        boolean handled = shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        idle();
        return handled;
    }

    private static void assertGoodsPage(Activity from, String goodsId, String name) {
        // Robolectric's next started intent must be for GoodsActivity, with the goods id and a
        // "type" of "0" as extras.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(GoodsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(goodsId, intent.getStringExtra("goodsId"));
        assertEquals("0", intent.getStringExtra("type"));
        // The goods screen is started and the name is searched for among every text under its
        // window, wherever the name is placed.
        assertTrue(texts(start(GoodsActivity.class, intent).getWindow().getDecorView()).contains(name));
    }

    // ---- what the screen shows

    /** The kacha:// links of the page the web view loaded, as the stub serves it. */
    private static List<String> links(String url) throws Exception {
        String html;
        // Fetches the same address again from the stub server and reads the whole body as UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        List<String> links = new ArrayList<>();
        Matcher m = Pattern.compile("href=\"(kacha://[^\"]+)\"").matcher(html);
        while (m.find()) {
            links.add(m.group(1));
        }
        return links;
    }

    private static List<String> rows(SearchActivity search) {
        return items(search.findViewById(R.id.search_goodslist), R.id.search_goodslistitem_text);
    }

    /** The texts of one view of each row (header and footer rows have none). */
    private static List<String> items(AdapterView<?> list, int textId) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        // A list with no adapter yields an empty list rather than failing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Each row is built fresh from the adapter, so rows that are off screen are read too.
            TextView text = adapter.getView(i, null, list).findViewById(textId);
            if (text != null) {
                out.add(text.getText().toString());
            }
        }
        return out;
    }

    private static TextView more(SearchActivity search) {
        ListView list = search.findViewById(R.id.search_goodslist);
        // The last adapter position is the footer row; its first child is taken as the footer's
        // text view.
        return (TextView) ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
    }

    private static boolean moreShown(SearchActivity search) {
        // The footer counts as shown only if it is visible and reads 查看更多; visible with any other
        // text counts as not shown.
        return more(search).getVisibility() == View.VISIBLE && more(search).getText().toString().equals("查看更多");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int shown(Activity activity, int flipperId) {
        return ((ViewFlipper) activity.findViewById(flipperId)).getDisplayedChild();
    }

    /** The title of the category page the pager shows (FragmentPagerAdapter tags its pages by pager id and position). */
    private static String page(CatagoryActivity catagory, ViewPager pager) {
        // Looks up the fragment for the pager's current position using the same tag format as
        // above.
        View page = catagory.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.itemgrid + ":" + pager.getCurrentItem()).getView();
        return ((TextView) page.findViewById(R.id.goodscatagory_toptype)).getText().toString();
    }
}
