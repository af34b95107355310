/*
 * Drives the cart tab, order confirmation and payment screens against the stub server as a
 * logged-in user, checking both what the screens show and what the server state holds afterwards.
 * Screens start through AppTestCase's helpers, and each tap is followed by idle so the server
 * replies land. List rows are reached by laying each list out tall enough that child index equals
 * position. Stock and cart data are read and edited through the objects server.state() returns.
 * The base class resets the server before each test, so every test starts from the seed.
 */
package com.brarinor.kacha.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brarinor.kacha.AppTestCase;
import com.brarinor.kacha.R;
import com.brarinor.kacha.main.account.AddNewAddressActivity;
import com.brarinor.kacha.main.account.AddressActivity;
import com.brarinor.kacha.main.adapter.BuyCarPageAdapter;
import com.brarinor.kacha.main.goods.BuyCarPageActivity;
import com.brarinor.kacha.main.goods.OrderConfirmActivity;
import com.brarinor.kacha.main.maintab.MainTabActivity;
import com.brarinor.kacha.main.pay.SelPayWayActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import pay.PayStandIn;

/** The cart tab, order confirmation and the payment page. */
public class CartOrderTest extends AppTestCase {

    // Cart rows of user 1: 0 Lumi, 1 goods 102 (199.00 x1), 2 its subtotal, 3 Rose Lab, 4 goods 301 (129.00 x2), 5 subtotal.

    @Before
    public void freshProcess() {
        // Without this, checks set in an earlier test would carry into the totals here.
        BuyCarPageAdapter.isCheckMap.clear();     // static: a new process starts with no checks
    }

    @Test
    public void cartTabListsTheItemsByBrandAndTheTotalFollowsTheChecks() {
        logIn("1");
        MainTabActivity tabs = start(MainTabActivity.class, new Intent(context(), MainTabActivity.class));
        // The second radio button switches to the cart tab; currentTab then builds that tab's
        // activity as the tab host's child.
        tabs.findViewById(R.id.radio_button2).performClick();
        BuyCarPageActivity cart = (BuyCarPageActivity) currentTab(tabs);
        List<String> shown = texts(cart.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Lumi", "明星同款碎花连衣裙", "199.00", "Rose Lab", "同款哑光口红",
                "129.00", "2")));
        // Nothing is checked yet, so the total starts at zero.
        assertEquals("0.00", total(cart));

        cart.findViewById(R.id.buycarpage_selectall).performClick();
        idle();
        // Select-all: 199.00 x1 + 129.00 x2 = 457.00.
        assertEquals("457.00", total(cart));
        // Row 2 is Lumi's subtotal, which covers only goods 102.
        assertEquals("199.00", text(row(cart, 2), R.id.buycarpage_item_bottomtext));
        row(cart, 1).findViewById(R.id.buycarpageitem_checked).performClick();
        idle();
        // Unchecking goods 102 leaves 129.00 x2 = 258.00.
        assertEquals("258.00", total(cart));
        row(cart, 4).findViewById(R.id.buycarpageitem_jian).performClick();
        idle();
        // The minus button lowers goods 301 from 2 to 1, so both the total and its store's
        // subtotal drop to 129.00.
        assertEquals("129.00", total(cart));
        assertEquals("129.00", text(row(cart, 5), R.id.buycarpage_item_bottomtext));
    }

    @Test
    public void aShownCartIsBoundOnlyWhenSomethingChanges() {
        logIn("1");
        BuyCarPageActivity cart = cart();
        int[] changes = {0};
        // Counts every onChanged from here on; the cart has already finished loading in start().
        cart.<ListView>findViewById(R.id.buyCarPageItemList).getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        row(cart, 1);       // a layout pass binds every row
        idle();
        // Laying out and idling must not notify the adapter; any notification would show up as a
        // nonzero count.
        assertEquals(0, changes[0]);
    }

    @Test
    public void editModeRemovesTheCheckedItems() throws Exception {
        logIn("1");
        BuyCarPageActivity cart = cart();
        cart.findViewById(R.id.buycarpageitem_delete).performClick();
        // The delete button toggles edit mode, and its label becomes 完成 while editing.
        assertEquals("完成", text(cart, R.id.buycarpageitem_delete));
        cart.findViewById(R.id.buycarpage_account).performClick();
        // In edit mode the account button deletes instead of checking out, and with nothing
        // checked it only shows this toast.
        assertEquals("还没有选择宝贝哦", ShadowToast.getTextOfLatestToast());

        row(cart, 1).findViewById(R.id.buycarpageitem_checked).performClick();
        idle();
        cart.findViewById(R.id.buycarpage_account).performClick();
        confirm();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Only 301 remains in user 1's cart on the server, and the removed goods is gone from the
        // screen too.
        assertEquals("[\"301\"]", cartIds());
        assertFalse(texts(cart.getWindow().getDecorView()).contains("明星同款碎花连衣裙"));
    }

    @Test
    public void longPressRemovesOneItem() throws Exception {
        logIn("1");
        BuyCarPageActivity cart = cart();
        ListView list = cart.findViewById(R.id.buyCarPageItemList);
        // A store header returns false, so no delete dialog opens for it.
        assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, row(cart, 3), 3, 3));   // a store's header row
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row(cart, 4), 4, 4));
        confirm();
        // After 301 is removed, only 102 is left in the server cart.
        assertEquals("[\"102\"]", cartIds());
        assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, row(cart, 2), 2, 2));   // a subtotal row
    }

    @Test
    public void tapOnAnItemOpensItsGoodsAndOnAStoreHeaderNothing() {
        logIn("1");
        BuyCarPageActivity cart = cart();
        ListView list = cart.findViewById(R.id.buyCarPageItemList);
        // A goods row starts the goods page with that row's realGoodsId as goodsId.
        list.performItemClick(row(cart, 4), 4, 4);
        assertEquals("301", shadowOf(cart).getNextStartedActivity().getStringExtra("goodsId"));
        list.performItemClick(row(cart, 3), 3, 3);
        // A store header row starts nothing.
        assertNull(shadowOf(cart).getNextStartedActivity());
    }

    @Test
    public void checkoutOpensOrderConfirmationWithTheCheckedItems() {
        logIn("1");
        BuyCarPageActivity cart = cart();
        cart.findViewById(R.id.buycarpage_account).performClick();
        // With nothing checked, checkout refuses with this toast.
        assertEquals("请选择物品", ShadowToast.getTextOfLatestToast());

        row(cart, 4).findViewById(R.id.buycarpageitem_checked).performClick();
        idle();
        cart.findViewById(R.id.buycarpage_account).performClick();
        // Checkout uses startActivityForResult, so the intent is read from the for-result queue.
        Intent order = shadowOf(cart).getNextStartedActivityForResult().intent;
        assertEquals(OrderConfirmActivity.class.getName(), order.getComponent().getClassName());
        // Each entry is "realGoodsId:count", and only the checked goods is included.
        assertEquals(new ArrayList<>(Arrays.asList("301:2")), order.getStringArrayListExtra("realGoodsInfos"));
        OrderConfirmActivity confirm = start(OrderConfirmActivity.class, order);
        // The confirmation page shows 129.00 x2 = 258.00元 for the one goods.
        assertTrue(texts(confirm.getWindow().getDecorView()).containsAll(Arrays.asList("同款哑光口红", "2件", "258.00元")));
    }

    @Test
    public void countAboveTheStockIsRefused() throws Exception {
        logIn("1");
        // Stock is lowered on the server before the cart loads, so the cart reads the new value.
        variant("3", "301").put("stock", 1);
        BuyCarPageActivity cart = cart();
        row(cart, 1).findViewById(R.id.buycarpageitem_jia).performClick();       // 102: 1 of 5
        idle();
        assertEquals("2", text(row(cart, 1), R.id.buycarpageitem_number));
        // Three of these clicks raise the count to 5, and the fourth is refused at the stock
        // limit.
        for (int i = 0; i < 4; i++) {
            row(cart, 1).findViewById(R.id.buycarpageitem_jia).performClick();
            idle();
        }
        assertEquals("5", text(row(cart, 1), R.id.buycarpageitem_number));
        assertEquals("亲，该宝贝不能购买更多哦", ShadowToast.getTextOfLatestToast());

        // Clears the earlier toast so the next assertion sees only the checkout's toast.
        ShadowToast.reset();
        row(cart, 4).findViewById(R.id.buycarpageitem_checked).performClick();   // 301: 2 of 1
        idle();
        cart.findViewById(R.id.buycarpage_account).performClick();
        assertEquals("亲，该宝贝不能购买更多哦", ShadowToast.getTextOfLatestToast());
        // The refused checkout opens no confirmation page.
        assertNull(shadowOf(cart).getNextStartedActivityForResult());
    }

    @Test
    public void orderConfirmationShowsTheOrderAndSubmittingOpensPayment() throws Exception {
        logIn("1");
        // Starts the page with the same extras the cart would pass, without going through the
        // cart.
        OrderConfirmActivity confirm = confirmFromCart("102:1", "301:2");
        // Lays out the order list so every row is bound before its texts are collected.
        allRows(confirm.findViewById(R.id.orderconfirmList));
        List<String> shown = texts(confirm.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("张三", "13800000000", "上海市黄浦区南京东路1号", "Lumi", "Rose Lab",
                "明星同款碎花连衣裙", "199.00", "1件", "同款哑光口红", "129.00", "2件", "427.00元", "457.00元", "30.00元", "0.00元")));

        submit(confirm);
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(SelPayWayActivity.class.getName(), pay.getComponent().getClassName());
        // The seed holds seven orders (the count checked in the id-card test), and the new order
        // is 8.
        assertEquals("8", pay.getStringExtra("orderId"));
        assertEquals(1, pay.getIntExtra("orderType", 0));
        JSONObject order = order("8");
        assertEquals(order.getString("orderSerialNum"), pay.getStringExtra("orderSerialNum"));
        assertEquals("1", order.getString("orderStatus"));
        // Submitting an order built from cart entries empties user 1's cart on the server.
        assertEquals("[]", cartIds());
    }

    @Test
    public void withNoAddressANewOneIsMadeAndShown() throws Exception {
        logIn("2");
        // User 2 has no address in the seed, so the new-address row shows and the address row is
        // hidden.
        OrderConfirmActivity confirm = buyNow("2", "501", "1");
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.rel0).getVisibility());
        assertEquals(View.GONE, confirm.findViewById(R.id.rel).getVisibility());
        submit(confirm);
        assertEquals("请新建收货地址", ShadowToast.getTextOfLatestToast());
        // The refused submit starts no payment page.
        assertNull(shadowOf(confirm).getNextStartedActivity());

        confirm.findViewById(R.id.rel0).performClick();
        Intent add = shadowOf(confirm).getNextStartedActivityForResult().intent;
        AddNewAddressActivity form = start(AddNewAddressActivity.class, add);
        form.findViewById(R.id.addnewaddress_save).performClick();
        // Saving an empty form is refused at the first field.
        assertEquals("请输入收货人", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.addnewaddress_name)).setText("李四");
        ((EditText) form.findViewById(R.id.addnewaddress_tel)).setText("13900000000");
        ((EditText) form.findViewById(R.id.addnewaddress_addr)).setText("北京市朝阳区建国路8号");
        form.findViewById(R.id.addnewaddress_save).performClick();
        idle();
        assertTrue(form.isFinishing());
        // Activities built separately are not linked, so the form's result is handed to the
        // confirmation page by hand.
        shadowOf(confirm).receiveResult(add, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        idle();

        assertEquals(View.VISIBLE, confirm.findViewById(R.id.rel).getVisibility());
        assertTrue(texts(confirm.getWindow().getDecorView()).containsAll(Arrays.asList("李四", "北京市朝阳区建国路8号")));
        // The new address is used for the order that this submit creates.
        submit(confirm);
        assertEquals("北京市朝阳区建国路8号", order("8").getString("receiverAddr"));
    }

    @Test
    public void anotherAddressCanBePickedForTheOrder() throws Exception {
        logIn("1");
        OrderConfirmActivity confirm = buyNow("1", "801", "1");
        confirm.findViewById(R.id.rel).performClick();
        Intent pick = shadowOf(confirm).getNextStartedActivityForResult().intent;
        // The address picker is opened with intentFlg 0.
        assertEquals(0, pick.getIntExtra("intentFlg", -1));
        AddressActivity addresses = start(AddressActivity.class, pick);
        ListView list = addresses.findViewById(R.id.address_listview);
        int second = -1;
        // Takes the first row whose texts lack the default address; second stays -1 if none is
        // found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (!texts(list.getChildAt(i)).contains("上海市黄浦区南京东路1号") && second < 0) {
                second = i;
            }
        }
        list.performItemClick(list.getChildAt(second), second, second);
        shadowOf(confirm).receiveResult(pick, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        idle();

        // The name comes from the picker's result, so the check does not depend on the seed's
        // wording.
        String name = shadowOf(addresses).getResultIntent().getStringExtra("receiverName");
        assertEquals("2", shadowOf(addresses).getResultIntent().getStringExtra("receiverId"));
        assertEquals(name, text(confirm, R.id.orderconfirm_info_persontxt));
        submit(confirm);
        assertEquals(name, order("8").getString("receiverName"));
    }

    @Test
    public void anIdCardNumberOf18IsAskedWhenTheGoodsNeedsIt() throws Exception {
        logIn("1");
        OrderConfirmActivity confirm = buyNow("1", "401", "1");
        EditText idCard = confirm.findViewById(R.id.personal_num);
        assertEquals(View.VISIBLE, idCard.getVisibility());
        submit(confirm);
        assertEquals("请填写身份证号", ShadowToast.getTextOfLatestToast());
        // 17 digits are refused with the same toast as an empty field.
        idCard.setText("31010119900101123");
        submit(confirm);
        assertEquals("请填写身份证号", ShadowToast.getTextOfLatestToast());
        // Neither refused submit reached the server, because the seed's seven orders are still all
        // there.
        assertEquals(7, server.state().getJSONArray("orders").length());

        idCard.setText("310101199001011234");
        submit(confirm);
        // 18 digits pass, and the number is stored on the new order.
        assertEquals("310101199001011234", order("8").getString("idCardNum"));
        assertEquals(SelPayWayActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unpaidPaymentLeavesTheOrderToPay() throws Exception {
        logIn("1");
        SelPayWayActivity pay = start(SelPayWayActivity.class, payIntent(buyNow("1", "801", "2")));
        assertEquals("118.00元", text(pay, R.id.selpayway_fee));    // 2 x 59.00, post-free from 99.00
        pay.findViewById(R.id.selpayway_wechat).performClick();
        idle();
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        // The payment call received the prepay id that the server stored on the order.
        assertEquals(order("8").getString("prepayId"), PayStandIn.lastPrepayId);
        assertFalse(pay.isFinishing());
        // An unpaid result keeps the payment page open and the order status unchanged.
        assertEquals("1", order("8").getString("orderStatus"));
    }

    @Test
    public void paidPaymentClosesOrderConfirmationWithOk() throws Exception {
        logIn("1");
        // Built through a controller so its lifecycle can be driven after payment.
        ActivityController<OrderConfirmActivity> confirm = Robolectric.buildActivity(OrderConfirmActivity.class,
                buyNowIntent("1", "801", "1")).setup();
        idle();
        SelPayWayActivity pay = start(SelPayWayActivity.class, payIntent(confirm.get()));
        // PayStandIn now reports the payment as paid.
        PayStandIn.setAnswerPaid(true);
        pay.findViewById(R.id.selpayway_wechat).performClick();
        idle();
        assertTrue(pay.isFinishing());

        // The confirmation page is finishing with RESULT_OK once it comes back to the front after
        // a paid payment.
        confirm.pause().resume();
        assertTrue(confirm.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(confirm.get()).getResultCode());
    }

    @Test
    public void paymentIsRefusedWhenTheStockIsGone() throws Exception {
        logIn("1");
        Intent payIntent = payIntent(buyNow("1", "801", "1"));
        // Stock drops to 0 after the order exists but before the payment page loads.
        variant("8", "801").put("stock", 0);
        SelPayWayActivity pay = start(SelPayWayActivity.class, payIntent);
        pay.findViewById(R.id.selpayway_wechat).performClick();
        idle();
        assertEquals("丝绒润唇膏 库存不足", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // No prepay id is requested once the stock check fails.
        assertNull(PayStandIn.lastPrepayId);
    }

    // ---- helpers

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static BuyCarPageActivity cart() {
        return start(BuyCarPageActivity.class, new Intent(context(), BuyCarPageActivity.class));
    }

    /**
     * Lays the list out again on each call, so rows reflect the latest binding. Child index equals
     * position only because every row fits.
     */
    private static View row(BuyCarPageActivity cart, int position) {
        ListView list = cart.findViewById(R.id.buyCarPageItemList);
        allRows(list);
        return list.getChildAt(position);
    }

    /** Lays the list out tall enough for all its rows, as a longer screen would show them. */
    private static void allRows(ListView list) {
        // An exact 10000-pixel height makes the list bind every row, with the first visible
        // position at 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
    }

    private static String total(BuyCarPageActivity cart) {
        return text(cart, R.id.buycarpage_pricecount);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Answers the "是否删除物品" dialog with 确认. */
    private static void confirm() {
        // Takes the most recent dialog shown, and checks it is the delete prompt before
        // confirming.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否删除物品", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static OrderConfirmActivity confirmFromCart(String... infos) {
        // The user id is always "1", so this helper suits only user 1's cart goods.
        Intent intent = new Intent(context(), OrderConfirmActivity.class).putExtra("userId", "1")
                .putStringArrayListExtra("realGoodsInfos", new ArrayList<>(Arrays.asList(infos)));
        return start(OrderConfirmActivity.class, intent);
    }

    /** As the attribute sheets' buy button opens it. */
    private static Intent buyNowIntent(String userId, String realGoodsId, String count) {
        return new Intent(context(), OrderConfirmActivity.class).putExtra("userId", userId)
                .putExtra("realGoodsId", realGoodsId).putExtra("realGoodsCount", count);
    }

    private static OrderConfirmActivity buyNow(String userId, String realGoodsId, String count) {
        return start(OrderConfirmActivity.class, buyNowIntent(userId, realGoodsId, count));
    }

    private static void submit(OrderConfirmActivity confirm) {
        // idle lets the submit reply arrive before the caller checks toasts or started activities.
        confirm.findViewById(R.id.orderDetail_account).performClick();
        idle();
    }

    /** Submits the order and returns the payment page's intent. */
    private static Intent payIntent(OrderConfirmActivity confirm) {
        submit(confirm);
        // This is null when the submit was refused.
        return shadowOf(confirm).getNextStartedActivity();
    }

    private static String cartIds() throws Exception {
        // Reads the cart of the first user in the server state, which these tests treat as user 1.
        JSONArray cart = server.state().getJSONArray("users").getJSONObject(0).getJSONArray("cart");
        JSONArray ids = new JSONArray();
        for (int i = 0; i < cart.length(); i++) {
            ids.put(cart.getJSONObject(i).getString("realGoodsId"));
        }
        return ids.toString();
    }

    private static JSONObject order(String orderId) throws Exception {
        JSONArray orders = server.state().getJSONArray("orders");
        for (int i = 0; i < orders.length(); i++) {
            if (orders.getJSONObject(i).getString("orderId").equals(orderId)) {
                return orders.getJSONObject(i);
            }
        }
        // A missing order fails the test instead of returning null.
        throw new AssertionError("no order " + orderId);
    }

    /**
     * Looks up the goods by abstractGoodsId, then the variant by realGoodsId. Tests change the
     * stock of the seed by editing the object it returns.
     */
    private static JSONObject variant(String abstractId, String realGoodsId) throws Exception {
        JSONArray goods = server.state().getJSONArray("goods");
        for (int i = 0; i < goods.length(); i++) {
            if (goods.getJSONObject(i).getString("abstractGoodsId").equals(abstractId)) {
                JSONArray variants = goods.getJSONObject(i).getJSONArray("variants");
                for (int j = 0; j < variants.length(); j++) {
                    if (variants.getJSONObject(j).getString("realGoodsId").equals(realGoodsId)) {
                        return variants.getJSONObject(j);
                    }
                }
            }
        }
        // A missing goods or variant fails the test here.
        throw new AssertionError("no variant " + realGoodsId);
    }
}
