/*
 * Drives the goods screen and the sheets it opens under Robolectric, then checks both what each
 * screen shows and what ends up in the server state's JSON. Each test opens a goods page with a
 * goods id and a type extra, clicks views by resource id, and runs the main looper so posted work
 * finishes before it asserts. A click that opens a sheet only records an intent. The next helper
 * reads that intent and starts the activity, so a test drives the page and then the sheet in turn.
 * Cart, favourites and history are read back from user 1's entry in the server state.
 */
package com.brarinor.kacha.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarinor.kacha.AppTestCase;
import com.brarinor.kacha.R;
import com.brarinor.kacha.main.account.FavoriteGoodsActivity;
import com.brarinor.kacha.main.goods.AddGoodsToCartPage;
import com.brarinor.kacha.main.goods.BuyGoodsPage;
import com.brarinor.kacha.main.goods.GoodsActivity;
import com.brarinor.kacha.main.goods.OrderConfirmActivity;
import com.brarinor.kacha.main.goods.SelectGoodsAttrPage;
import com.brarinor.kacha.main.login.MyLoginActivity;

import cn.sharesdk.onekeyshare.OnekeyShare;

import java.time.Duration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The goods page and what starts from it: favourites, the three attribute sheets, add to cart, buy now, share. */
public class GoodsPageTest extends AppTestCase {

    @Test
    public void goodsPageShowsTheGoodsAndGoesIntoTheHistory() throws Exception {
        logIn("1");
        // Type "0" takes the id as it is. Other tests pass type "1" with ids such as "102" and
        // "602", and their assertions show these map back to goods 1 and goods 6.
        GoodsActivity page = goods("1", "0");
        List<String> shown = texts(page.getWindow().getDecorView());
        for (String s : new String[]{"明星同款碎花连衣裙", "雪纺面料，碎花印花，收腰设计。", "199.00", "399.00", "包邮", "满300减30",
                "0.00", "320", "选择颜色及型号"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        // An in-stock goods shows the buy bar and hides the lone favourite button; the sold-out
        // test expects the opposite.
        assertEquals(View.VISIBLE, page.findViewById(R.id.goods_buy).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.goods_shoucang).getVisibility());
        // Header and footer rows are subtracted so the adapter count can be compared with the
        // number of entries in the first goods' details array.
        ListView details = page.findViewById(R.id.goods_bottom_listview);
        assertEquals(server.state().getJSONArray("goods").getJSONObject(0).getJSONArray("details").length(),
                details.getAdapter().getCount() - details.getHeaderViewsCount() - details.getFooterViewsCount());
        // Opening the page puts the goods id at index 0 of user 1's history.
        assertEquals("1", user(1).getJSONArray("history").getString(0));
    }

    @Test
    public void soldOutGoodsByRealIdOffersOnlyTheFavourite() throws Exception {
        logIn("1");
        GoodsActivity page = goods("602", "1");
        assertTrue(texts(page.getWindow().getDecorView()).contains("同款复古墨镜"));
        // A sold-out goods replaces the attribute prompt with a sold-out label, hides the buy bar
        // and leaves only the favourite toggle.
        assertEquals("已卖光", text(page, R.id.goodsitem_bottom_selecttxt));
        assertEquals(View.GONE, page.findViewById(R.id.goods_buy).getVisibility());
        assertEquals("收藏宝贝", text(page, R.id.goods_shoucangtxt));

        page.findViewById(R.id.goods_shoucang).performClick();
        // The favourite request completes only when the looper runs, so the label is read after
        // idle.
        idle();
        assertEquals("取消收藏", text(page, R.id.goods_shoucangtxt));
        // Both favourites and history store "6", not the "602" the page was opened with.
        assertEquals("6", user(1).getJSONArray("favorites").getString(0));
        assertEquals("6", user(1).getJSONArray("history").getString(0));
    }

    @Test
    public void favouriteFlipsOnAGoodsOpenedByRealIdAndTheListAgrees() throws Exception {
        logIn("1");
        GoodsActivity page = goods("102", "1");     // goods 1, a favourite of user 1

        // Goods 1 is already a favourite, so the first click removes it, leaving only "3".
        page.findViewById(R.id.goodsitem_mid_favorate).performClick();
        idle();
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals("[\"3\"]", user(1).getJSONArray("favorites").toString());
        // favouritesShown starts a new favourites activity on each call, so this checks the list
        // as the server now returns it.
        assertTrue(!favouritesShown().contains("明星同款碎花连衣裙"));

        page.findViewById(R.id.goodsitem_mid_favorate).performClick();
        idle();
        assertEquals("您已收藏成功", ShadowToast.getTextOfLatestToast());
        // The seeded order is ["3","1"], as the logged-out test shows, so the re-added goods is
        // placed ahead of "3" rather than after it.
        assertEquals("[\"1\",\"3\"]", user(1).getJSONArray("favorites").toString());
        assertTrue(favouritesShown().contains("明星同款碎花连衣裙"));
    }

    @Test
    public void loggedOutFavouriteAndBuyOpenLogin() throws Exception {
        // No logIn here, so both the favourite and the sheet's buy button route to the login
        // screen.
        GoodsActivity page = goods("1", "0");
        page.findViewById(R.id.goodsitem_mid_favorate).performClick();
        assertEquals(MyLoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // The favourites list is left at its seeded value because the click only opened login.
        assertEquals("[\"3\",\"1\"]", user(1).getJSONArray("favorites").toString());

        page.findViewById(R.id.goodsitem_bottom_select_relativelayout).performClick();
        Activity sheet = next(page);
        sheet.findViewById(R.id.selectgoodsattrpage_buygoodsbutton).performClick();
        assertEquals(MyLoginActivity.class.getName(), shadowOf(sheet).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void slideSheetAddsThePickedVariantToTheCart() throws Exception {
        logIn("1");
        GoodsActivity page = goods("1", "0");
        page.findViewById(R.id.goodsitem_bottom_select_relativelayout).performClick();
        SelectGoodsAttrPage sheet = (SelectGoodsAttrPage) next(page);
        // Black plus M resolves to a variant priced 219.00 with 8 in stock. The count starts at 1
        // and one plus click makes it 2.
        pick(sheet, R.id.buygoodspage_gridmeasure, "黑色");
        pick(sheet, R.id.buygoodspage_gridtype, "M");
        assertEquals("219.00", text(sheet, R.id.buygoodspage_price));
        assertEquals("库存8件", text(sheet, R.id.buygoodspage_goodsnum));
        sheet.findViewById(R.id.buygoodspage_numberjia).performClick();

        sheet.findViewById(R.id.selectgoodsattrpage_buycarbutton).performClick();
        settle();
        assertEquals("成功加入购物车", ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isFinishing());
        // The picked variant is real goods 104, and its cart line now holds 2.
        assertEquals(2, cartCount("104"));

        page.findViewById(R.id.goodsitem_bottom_select_relativelayout).performClick();
        sheet = (SelectGoodsAttrPage) next(page);
        pick(sheet, R.id.buygoodspage_gridmeasure, "黑色");
        pick(sheet, R.id.buygoodspage_gridtype, "M");
        // Six clicks take the count from 1 to 7. With 2 already in the cart that is 9 against a
        // stock of 8, so the add is refused and the line stays at 2.
        for (int i = 0; i < 6; i++) {
            sheet.findViewById(R.id.buygoodspage_numberjia).performClick();
        }
        sheet.findViewById(R.id.selectgoodsattrpage_buycarbutton).performClick();
        settle();
        assertRefused(sheet);
        assertEquals(2, cartCount("104"));
    }

    @Test
    public void cartSheetAddsOneAttributeGoodsOntoItsLine() throws Exception {
        logIn("1");
        GoodsActivity page = goods("3", "0");
        page.findViewById(R.id.goods_buycarbtn).performClick();
        AddGoodsToCartPage sheet = (AddGoodsToCartPage) next(page);
        // Goods 3 needs only the first grid, so picking red alone is enough to add it.
        pick(sheet, R.id.buygoodspage_gridmeasure, "红色");
        sheet.findViewById(R.id.buygoodsbutton).performClick();
        settle();
        assertEquals("成功加入购物车", ShadowToast.getTextOfLatestToast());
        // With no plus click the sheet adds 1, so reaching 3 means the 301 line already held 2.
        assertEquals(3, cartCount("301"));

        page = goods("2", "0");
        for (int add = 2; add > 0; add--) {          // stock 2: two fit, one more is refused
            page.findViewById(R.id.goods_buycarbtn).performClick();
            sheet = (AddGoodsToCartPage) next(page);
            pick(sheet, R.id.buygoodspage_gridmeasure, "白色");
            pick(sheet, R.id.buygoodspage_gridtype, "L");
            // The first pass adds 2, which fills the stock; the second pass adds 1 and is refused.
            if (add == 2) {
                sheet.findViewById(R.id.buygoodspage_numberjia).performClick();
            }
            sheet.findViewById(R.id.buygoodsbutton).performClick();
            settle();
        }
        // sheet holds the sheet from the last pass, the one that was refused.
        assertRefused(sheet);
        assertEquals(2, cartCount("203"));
    }

    /**
     * A refusal shows the latest alert dialog with the stock message and leaves the sheet open so
     * the pick can be changed.
     */
    private static void assertRefused(Activity sheet) {
        assertEquals("库存不足", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(!sheet.isFinishing());
    }

    @Test
    public void buySheetOpensOrderConfirmationForThePickedVariant() throws Exception {
        logIn("1");
        GoodsActivity page = goods("1", "0");
        page.findViewById(R.id.goods_buybtn).performClick();
        BuyGoodsPage sheet = (BuyGoodsPage) next(page);
        pick(sheet, R.id.buygoodspage_gridmeasure, "红色");
        pick(sheet, R.id.buygoodspage_gridtype, "S");
        sheet.findViewById(R.id.buygoodspage_numberjia).performClick();
        sheet.findViewById(R.id.buygoodsbutton).performClick();
        settle();

        // Buy now does not add to the cart; it hands the picked variant and the count to order
        // confirmation as string extras.
        Intent order = shadowOf(sheet).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), order.getComponent().getClassName());
        // Red plus S resolves to real goods 101, and the single plus click makes the count "2".
        assertEquals("101", order.getStringExtra("realGoodsId"));
        assertEquals("2", order.getStringExtra("realGoodsCount"));
        assertEquals("1", order.getStringExtra("userId"));
        assertTrue(sheet.isFinishing());
        // The intent is started as is, to check that the confirmation screen reads the count from
        // these extras.
        OrderConfirmActivity confirm = start(OrderConfirmActivity.class, order);
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("2件"));
    }

    @Test
    public void slideSheetBuyNowWithTwoAttributesOpensOrderConfirmationOnce() throws Exception {
        logIn("1");
        // The sheet is started straight from an intent holding only abstract goods id 7, without a
        // goods page behind it.
        SelectGoodsAttrPage sheet = start(SelectGoodsAttrPage.class, sheetIntent(SelectGoodsAttrPage.class, "7"));
        pick(sheet, R.id.buygoodspage_gridmeasure, "黑色");
        pick(sheet, R.id.buygoodspage_gridtype, "L");
        sheet.findViewById(R.id.selectgoodsattrpage_buygoodsbutton).performClick();
        settle();

        Intent order = shadowOf(sheet).getNextStartedActivity();
        assertEquals("703", order.getStringExtra("realGoodsId"));
        // A second null read proves the click started exactly one activity.
        assertNull(shadowOf(sheet).getNextStartedActivity());
    }

    @Test
    public void countStaysWithinTheStockOfThePickedVariant() throws Exception {
        logIn("1");
        SelectGoodsAttrPage sheet = start(SelectGoodsAttrPage.class, sheetIntent(SelectGoodsAttrPage.class, "1"));
        // Buying before any attribute is picked only shows a prompt toast.
        sheet.findViewById(R.id.selectgoodsattrpage_buygoodsbutton).performClick();
        assertEquals("请选择", ShadowToast.getTextOfLatestToast());

        pick(sheet, R.id.buygoodspage_gridmeasure, "红色");
        pick(sheet, R.id.buygoodspage_gridtype, "M");        // stock 5
        // Starting from 1, four clicks reach the stock of 5. The fifth leaves the count at 5 and
        // shows the over-stock toast.
        for (int i = 0; i < 5; i++) {
            sheet.findViewById(R.id.buygoodspage_numberjia).performClick();
        }
        assertEquals("5", text(sheet, R.id.buygoodspage_number));
        assertEquals("超出库存数量", ShadowToast.getTextOfLatestToast());
        sheet.findViewById(R.id.buygoodspage_numberjian).performClick();
        assertEquals("4", text(sheet, R.id.buygoodspage_number));

        // Switching to a variant with no stock resets the count to 1.
        pick(sheet, R.id.buygoodspage_gridmeasure, "黑色");
        pick(sheet, R.id.buygoodspage_gridtype, "S");        // stock 0
        assertEquals("库存0件", text(sheet, R.id.buygoodspage_goodsnum));
        assertEquals("1", text(sheet, R.id.buygoodspage_number));
        // The purchase is refused with a toast and no activity is started.
        sheet.findViewById(R.id.selectgoodsattrpage_buygoodsbutton).performClick();
        settle();
        assertEquals("您挑选的商品或者型号库存不足", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(sheet).getNextStartedActivity());
    }

    @Test
    public void shareHandsTheGoodsLinkToShareSdk() throws Exception {
        // StarName feeds the share title; the page is opened by real id 102.
        Intent intent = new Intent(context(), GoodsActivity.class).putExtra("goodsId", "102").putExtra("type", "1")
                .putExtra("StarName", "林小鹿");
        GoodsActivity page = start(GoodsActivity.class, intent);
        page.findViewById(R.id.goodsitem_mid_share).performClick();
        assertNull(OnekeyShare.lastShown);      // the click does not wait for the image
        // awaitShare returns the share once it has been shown.
        OnekeyShare shown = awaitShare();
        // The link carries goods id 1, not the 102 the page was opened with.
        assertEquals("http://www.shop.example/pinkbox/index.php/Web/Share/goods?id=1", shown.getUrl());
        // The title joins the star name and the goods name with "在用 -> ".
        assertEquals("林小鹿在用 -> 明星同款碎花连衣裙", shown.getTitle());
        assertEquals("雪纺面料，碎花印花，收腰设计。", shown.getText());
    }

    @Test
    public void theSlidesStopTurningWhenThePageIsClosed() {
        // The controller is kept so the page's lifecycle can be driven to destroy.
        ActivityController<GoodsActivity> controller = Robolectric.buildActivity(GoodsActivity.class,
                new Intent(context(), GoodsActivity.class).putExtra("goodsId", "1").putExtra("type", "0").putExtra("StarName", ""))
                .setup();
        idle();
        ViewPager slides = controller.get().findViewById(R.id.goodsitem_ViewPager);
        // After 8 seconds of looper time the slides have moved to item 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(1, slides.getCurrentItem());
        controller.pause().stop().destroy();
        // A further 8 seconds after destroy leave the slides at item 1, so nothing keeps turning
        // them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(1, slides.getCurrentItem());
    }

    // ---- helpers

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Every goods page gets an empty StarName.
     */
    private static GoodsActivity goods(String id, String type) {
        return start(GoodsActivity.class, new Intent(context(), GoodsActivity.class).putExtra("goodsId", id)
                .putExtra("type", type).putExtra("StarName", ""));
    }

    private static Intent sheetIntent(Class<? extends Activity> sheet, String abstractId) {
        return new Intent(context(), sheet).putExtra("goodsId", abstractId);
    }

    /**
     * Starts whatever activity the given activity last asked to start, with that same intent.
     */
    private static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return start(activityClass(intent), intent);
    }

    /** Lets the sheets' 600 ms slide animations end. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Only grid children that already exist are searched; the cell whose text2 label matches is
     * clicked, with its position passed as both position and id. A label that is not found fails
     * the test.
     */
    private static void pick(Activity sheet, int gridId, String figure) {
        GridView grid = sheet.findViewById(gridId);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (figure.equals(((TextView) grid.getChildAt(i).findViewById(R.id.text2)).getText().toString())) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError(figure + " not in the grid");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * User ids are 1-based and the users array is 0-based.
     */
    private static JSONObject user(int id) throws Exception {
        return server.state().getJSONArray("users").getJSONObject(id - 1);
    }

    /**
     * Returns the count of the first cart line for that real goods id, or 0 if user 1 has none.
     */
    private static int cartCount(String realGoodsId) throws Exception {
        JSONArray cart = user(1).getJSONArray("cart");
        for (int i = 0; i < cart.length(); i++) {
            if (cart.getJSONObject(i).getString("realGoodsId").equals(realGoodsId)) {
                return cart.getJSONObject(i).getInt("count");
            }
        }
        return 0;
    }

    private static List<String> favouritesShown() {
        FavoriteGoodsActivity list = start(FavoriteGoodsActivity.class, new Intent(context(), FavoriteGoodsActivity.class));
        return texts(list.getWindow().getDecorView());
    }

}
