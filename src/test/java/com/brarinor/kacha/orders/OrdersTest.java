/*
 * Exercises the order list, order detail, logistics page and after-sale form, mostly as user 1,
 * and checks the shown text against the orders in server.state(). The tests drive these screens
 * through clicks, adapter views and activity results. The order list's ListView adapter wraps the
 * real one in a HeaderViewListAdapter; the helpers unwrap it and read each position's
 * OrderConfirmModel, where view type 0 marks an order's title row and orderconfirmtype 3 marks its
 * button row. The detail page is also a list, and its buttons are reached by fixed rows: row 0
 * holds the after-sale button, and row 3 holds the pay, logistics and delete buttons. Several
 * tests change an order on the server after its screen has loaded, to check how the screen shows
 * the server's refusal.
 */
package com.brarinor.kacha.orders;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.brarinor.kacha.AppTestCase;
import com.brarinor.kacha.R;
import com.brarinor.kacha.main.account.AccountActivity;
import com.brarinor.kacha.main.account.AfterSaleActivity;
import com.brarinor.kacha.main.account.CheckLogisticsActivity;
import com.brarinor.kacha.main.account.OrderDetailPagePage;
import com.brarinor.kacha.main.account.OrderManageActivity;
import com.brarinor.kacha.main.maintab.MainTabActivity;
import com.brarinor.kacha.main.pay.SelPayWayActivity;
import com.brarinor.kacha.model.OrderConfirmModel;
import com.brarinor.kacha.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Orders, order detail, logistics and the after-sale request, from the account tab. */
public class OrdersTest extends AppTestCase {

    // ---- orders list

    @Test
    public void accountTabsOpenTheirOrdersAndTheTabsSwitch() {
        // The to-pay button opens the list with the flipper on child 1, showing only orders 1 and
        // 2 in that tab.
        Activity orders = open(account(), R.id.account_order_topay);
        assertEquals(1, ((ViewFlipper) orders.findViewById(R.id.flipper)).getDisplayedChild());
        assertEquals(asList("1", "2"), orderIds(list(orders, R.id.ordermanage_tab1)));

        orders.findViewById(R.id.ordermanage_waitingforreceive).performClick();
        // Each tab button switches the flipper and loads that tab's orders; idle() lets the load
        // land before the list is read.
        idle();
        assertEquals(3, ((ViewFlipper) orders.findViewById(R.id.flipper)).getDisplayedChild());
        assertEquals(asList("4"), orderIds(list(orders, R.id.ordermanage_tab3)));

        orders.findViewById(R.id.ordermanage_waitingfortrans).performClick();
        idle();
        assertEquals(asList("3"), orderIds(list(orders, R.id.ordermanage_tab2)));

        orders.findViewById(R.id.ordermanage_all).performClick();
        idle();
        assertEquals(asList("1", "2", "3", "4", "5"), orderIds(list(orders, R.id.ordermanage_tab0)));

        orders.findViewById(R.id.ordermanage_all).performClick();   // the tab already shown loads nothing more
        idle();
        // Still five orders, not ten, so the repeated click appended no duplicates.
        assertEquals(asList("1", "2", "3", "4", "5"), orderIds(list(orders, R.id.ordermanage_tab0)));
    }

    @Test
    public void eachStatusShowsItsButtons() {
        // Status "0" shows every order; loadMore() fetches the second page so that orders in all
        // the checked states are present.
        ListView list = list(orders("0"), R.id.ordermanage_tab0);
        loadMore(list);
        Map<String, List<String>> buttons = new LinkedHashMap<>();
        String status = null;
        // Rows come in groups per order: the title row carries the status, and the later row with
        // neither the bottom summary nor the confirm text is taken as the button row. Its texts
        // are stored under the last status seen, so when two orders share a status, the later
        // one's buttons replace the earlier one's.
        for (View row : rows(list)) {
            if (row.findViewById(R.id.ordermanage_orderstate) != null) {
                status = ((TextView) row.findViewById(R.id.ordermanage_orderstate)).getText().toString();
            } else if (row.findViewById(R.id.ordermanage_itembottom) == null
                    && row.findViewById(R.id.orderconfirm_text) == null) {
                buttons.put(status, texts(row));
            }
        }
        assertEquals(asList("删除订单", "去付款"), buttons.get("待付款"));
        assertEquals(asList("等待发货"), buttons.get("待发货"));
        assertEquals(asList("查看物流"), buttons.get("待收货"));
        assertEquals(asList("删除订单"), buttons.get("交易完成"));
        assertEquals(asList("删除订单"), buttons.get("关闭"));
    }

    @Test
    public void rowButtonsPayDeleteAndTrack() throws Exception {
        OrderManageActivity orders = orders("0");
        ListView list = list(orders, R.id.ordermanage_tab0);

        // Button 0 on order 1's button row opens its detail page for a result.
        click(buttonRow(list, "1"), R.id.ordermanage_bottombutton0);
        ShadowActivity.IntentForResult pay = shadowOf(orders).getNextStartedActivityForResult();
        assertEquals(OrderDetailPagePage.class, activityClass(pay.intent));
        assertEquals("1", pay.intent.getStringExtra("orderId"));

        // Button 1 on order 4's row opens the logistics page with a plain start, not for a result.
        click(buttonRow(list, "4"), R.id.ordermanage_bottombutton1);
        Intent track = shadowOf(orders).getNextStartedActivity();
        assertEquals(CheckLogisticsActivity.class, activityClass(track));
        assertEquals("4", track.getStringExtra("orderId"));

        order("1").put("orderStatus", "2");   // paid meanwhile: the server refuses the delete
        click(buttonRow(list, "1"), R.id.ordermanage_bottombutton0_1);
        // The refusal shows only as a dialog: no toast appears, and all five orders stay listed.
        assertEquals("该订单不能删除", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(asList("1", "2", "3", "4", "5"), orderIds(list));

        order("1").put("orderStatus", "1");
        click(buttonRow(list, "1"), R.id.ordermanage_bottombutton0_1);
        assertEquals("订单已删除", ShadowToast.getTextOfLatestToast());
        // With the status restored, the delete succeeds and order 1 leaves this list in place,
        // with no page reload.
        assertEquals(asList("2", "3", "4", "5"), orderIds(list));
        // A newly started list loads page one again, which now ends with order 6 because order 1
        // is gone.
        assertEquals(asList("2", "3", "4", "5", "6"), orderIds(list(orders("0"), R.id.ordermanage_tab0)));
    }

    @Test
    public void pagingLoadsTheNextPageUntilTheLast() {
        ListView list = list(orders("0"), R.id.ordermanage_tab0);
        // footer() returns the load-more view, which stays visible while another page exists.
        assertEquals(View.VISIBLE, footer(list).getVisibility());
        loadMore(list);
        assertEquals(asList("1", "2", "3", "4", "5", "6", "7"), orderIds(list));
        // After order 7 the last page has arrived, and the footer hides.
        assertEquals(View.GONE, footer(list).getVisibility());
    }

    @Test
    public void aReloadOnResumeShowsThePageOnce() {
        logIn("1");
        ActivityController<OrderManageActivity> controller =
                Robolectric.buildActivity(OrderManageActivity.class, status("0")).setup();
        idle();
        controller.pause();
        Utils.isNeedRefreshOrder = true;   // as OrderConfirmActivity sets it after an order
        controller.resume();
        idle();
        // The reload on resume replaces the page instead of appending to it, so the five orders
        // appear once.
        assertEquals(asList("1", "2", "3", "4", "5"), orderIds(list(controller.get(), R.id.ordermanage_tab0)));
    }

    @Test
    public void noOrdersShowsTheEmptyView() {
        // User 2 has no orders, so the empty layout shows instead of the flipper, and its button
        // leads to the main tab screen.
        logIn("2");
        Activity orders = start(OrderManageActivity.class, status("0"));
        assertEquals(View.VISIBLE, orders.findViewById(R.id.ordermanage_empty_relativelayout).getVisibility());
        assertEquals(View.GONE, orders.findViewById(R.id.flipper).getVisibility());
        orders.findViewById(R.id.ordermanage_empty_btn).performClick();
        assertEquals(MainTabActivity.class, activityClass(shadowOf(orders).getNextStartedActivity()));
    }

    // ---- order detail

    @Test
    public void detailFromTheListShowsTheOrderAndPays() {
        OrderManageActivity orders = orders("1");
        ListView list = list(orders, R.id.ordermanage_tab1);
        list.performItemClick(null, 2, 2);   // the goods row of order 1 (position 0 is the list header)
        ShadowActivity.IntentForResult opened = shadowOf(orders).getNextStartedActivityForResult();
        // The detail opens for a result with request code 1; the delete test below relies on that
        // result to reload the list.
        assertEquals(1, opened.requestCode);
        OrderDetailPagePage detail = (OrderDetailPagePage) start(activityClass(opened.intent), opened.intent);

        ListView rows = (ListView) detail.findViewById(R.id.orderDetailList);
        List<String> shown = new ArrayList<>();
        // Gathers every text from every detail row in order, so the assertion below fixes the full
        // page: header, receiver, goods, totals and the pay button.
        for (View row : rows(rows)) {
            shown.addAll(texts(row));
        }
        JSONObject order = order("1");
        assertEquals(asList("2016-05-20 10:00:00", "待付款", order.optString("orderSerialNum"), "有效期", "2016-05-21 10:00:00",
                "张三", "13800000000", "上海市黄浦区南京东路1号", "Lumi", "待付款", "明星同款碎花连衣裙", "红色 S", "199.00", "1件",
                "199.00", "199.00", "0.00", "0.00", "去付款"), shown);

        // Row 3's pay button passes the order id, the serial number and order type 0 to the
        // pay-way screen.
        click(rows(rows).get(3), R.id.orderDetail_account);
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals(SelPayWayActivity.class, activityClass(pay));
        assertEquals("1", pay.getStringExtra("orderId"));
        assertEquals(order.optString("orderSerialNum"), pay.getStringExtra("orderSerialNum"));
        assertEquals(0, pay.getIntExtra("orderType", -1));
    }

    @Test
    public void payIsRefusedWhenTheOrderIsNoLongerPayable() throws Exception {
        OrderDetailPagePage detail = detail("1");
        order("1").put("orderStatus", "901");   // closed meanwhile
        click(rows((ListView) detail.findViewById(R.id.orderDetailList)).get(3), R.id.orderDetail_account);
        // The refused payment starts nothing and shows the server's message in a dialog instead.
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals("该订单当前不能支付", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void detailButtonsFollowTheStatus() {
        // Order 3 shows no buttons at all; order 4 offers only logistics, and orders 5 and 6 only
        // deletion.
        assertEquals(asList("去付款"), detailButtons("1"));
        assertEquals(asList(), detailButtons("3"));
        assertEquals(asList("查看物流"), detailButtons("4"));
        assertEquals(asList("删除订单"), detailButtons("5"));
        assertEquals(asList("删除订单"), detailButtons("6"));
        // The after-sale button is visible for order 5 but not for order 4.
        assertFalse(afterSaleShown("4"));
        assertTrue(afterSaleShown("5"));
    }

    @Test
    public void deleteInTheDetailClosesItAndTheListReloads() {
        OrderManageActivity orders = orders("0");
        list(orders, R.id.ordermanage_tab0).performItemClick(null, 19, 19);   // order 5's goods row
        ShadowActivity.IntentForResult opened = shadowOf(orders).getNextStartedActivityForResult();
        OrderDetailPagePage detail = (OrderDetailPagePage) start(activityClass(opened.intent), opened.intent);
        // Deleting from the detail toasts, finishes the page with RESULT_OK, and removes order 5
        // from the server.
        click(rows((ListView) detail.findViewById(R.id.orderDetailList)).get(3), R.id.orderDetail_deleteorder);
        assertEquals("订单已删除", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertNull(order("5"));

        // Delivering that result to the list makes it reload, and order 6 from the next page fills
        // the freed slot.
        shadowOf(orders).receiveResult(opened.intent, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals(asList("1", "2", "3", "4", "6"), orderIds(list(orders, R.id.ordermanage_tab0)));
    }

    // ---- after-sale

    @Test
    public void afterSaleFromACompletedOrderSendsTheReturn() throws Exception {
        OrderDetailPagePage detail = detail("5");
        // The after-sale button sits in row 0 of the detail and opens AfterSaleActivity.
        click(rows((ListView) detail.findViewById(R.id.orderDetailList)).get(0), R.id.orderconfirm_apllicateaftersale);
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(AfterSaleActivity.class, activityClass(next));
        Activity afterSale = start(AfterSaleActivity.class, next);

        ((EditText) afterSale.findViewById(R.id.aftersale_ordernum_txt)).setText("SF2000000005");
        // Submitting stores exactly one return request on the server, holding the order id and the
        // typed express number.
        afterSale.findViewById(R.id.aftersale_submit).performClick();
        idle();
        assertEquals("申请退货完成", ShadowToast.getTextOfLatestToast());
        assertTrue(afterSale.isFinishing());
        JSONArray requests = server.state().getJSONArray("returnRequests");
        assertEquals(1, requests.length());
        assertEquals("5", requests.getJSONObject(0).getString("orderId"));
        assertEquals("SF2000000005", requests.getJSONObject(0).getString("expressId"));

        Activity again = start(AfterSaleActivity.class, next);   // a second return of the same order is refused
        again.findViewById(R.id.aftersale_submit).performClick();
        idle();
        assertEquals("该订单已申请退货", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The refused form stays open, and the server still holds just the one request.
        assertFalse(again.isFinishing());
        assertEquals(1, server.state().getJSONArray("returnRequests").length());
    }

    // ---- logistics

    @Test
    public void logisticsFromTheDetailShowTheLatestFirst() {
        OrderDetailPagePage detail = detail("4");
        // Order 4's logistics button in row 3 opens the logistics page with the intent checked
        // below.
        click(rows((ListView) detail.findViewById(R.id.orderDetailList)).get(3), R.id.orderDetail_checklogistics);
        Intent next = shadowOf(detail).getNextStartedActivity();
        Activity logistics = start(CheckLogisticsActivity.class, next);

        // Row 0 holds the carrier and tracking number, row 2 the goods and row 3 the section
        // title; tracking steps start at row 4, newest first.
        List<View> rows = rows((ListView) logistics.findViewById(R.id.logistics_listview));
        assertEquals(asList("顺丰速运", "SF1000000004"), texts(rows.get(0)));
        assertEquals(asList("Nord"), texts(rows.get(1)));
        assertEquals(asList("明星同款托特包", "359.00", "1件"), texts(rows.get(2)));
        assertEquals(asList("物流跟踪"), texts(rows.get(3)));
        assertEquals(asList("2016-05-12 08:30", "快件已到达【上海黄浦营业点】，正在派送"), texts(rows.get(4)));
        assertEquals(asList("2016-05-11 09:00", "顺丰速运已收取快件"), texts(rows.get(6)));
        // Row 4, the newest step, uses the logistics blue; row 5 does not.
        int blue = logistics.getResources().getColor(R.color.logistics_blue);
        assertEquals(blue, ((TextView) rows.get(4).findViewById(R.id.logistics_info_content)).getCurrentTextColor());
        assertTrue(blue != ((TextView) rows.get(5).findViewById(R.id.logistics_info_content)).getCurrentTextColor());
    }

    @Test
    public void logisticsOfAnUnshippedOrderSaysSo() {
        // Order 1 has no shipment, so opening its logistics shows the server's message in a
        // dialog.
        Intent intent = new Intent().putExtra("orderId", "1");
        start(CheckLogisticsActivity.class, intent);
        assertEquals("暂无物流信息", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    // ---- an order in a state that has no buttons

    @Test
    public void anOrderInAStateWithoutButtonsShowsAnEmptyButtonRow() throws Exception {
        // Status "902" leaves order 2 with a button row that shows no text.
        order("2").put("orderStatus", "902");
        ListView list = list(orders("0"), R.id.ordermanage_tab0);
        assertEquals(asList(), texts(buttonRow(list, "2")));
    }

    // ---- helpers

    private static Activity account() {
        logIn("1");
        return start(AccountActivity.class, new Intent());
    }

    private static Activity open(Activity from, int buttonId) {
        // idle() lets posted work run after the click, before the started intent is read.
        from.findViewById(buttonId).performClick();
        idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        return start(activityClass(next), next);
    }

    private static Intent status(String orderStatus) {
        return new Intent().putExtra("orderStatus", orderStatus);
    }

    /**
     * Logs user 1 in and opens the order list with the given status extra.
     */
    private static OrderManageActivity orders(String orderStatus) {
        logIn("1");
        return start(OrderManageActivity.class, status(orderStatus));
    }

    private static OrderDetailPagePage detail(String orderId) {
        logIn("1");
        return start(OrderDetailPagePage.class, new Intent().putExtra("orderId", orderId));
    }

    private static List<String> detailButtons(String orderId) {
        // Reads row 3's pay, logistics and delete buttons in that order, but returns an empty list
        // when texts() finds nothing in the bottom bar that holds them.
        View priceRow = rows((ListView) detail(orderId).findViewById(R.id.orderDetailList)).get(3);
        List<String> shown = new ArrayList<>();
        for (int id : new int[] { R.id.orderDetail_account, R.id.orderDetail_checklogistics, R.id.orderDetail_deleteorder }) {
            shown.addAll(texts(priceRow.findViewById(id)));
        }
        return texts(priceRow.findViewById(R.id.orderDetail_bottomrel)).isEmpty() ? asList() : shown;
    }

    private static boolean afterSaleShown(String orderId) {
        View header = rows((ListView) detail(orderId).findViewById(R.id.orderDetailList)).get(0);
        return header.findViewById(R.id.orderconfirm_apllicateaftersale).getVisibility() == View.VISIBLE;
    }

    /**
     * Returns the live server entry so tests can change its status, or null when no order matches;
     * the delete test relies on that null.
     */
    private static JSONObject order(String orderId) {
        JSONArray orders = server.state().optJSONArray("orders");
        for (int i = 0; i < orders.length(); i++) {
            if (orders.optJSONObject(i).optString("orderId").equals(orderId)) {
                return orders.optJSONObject(i);
            }
        }
        return null;
    }

    private static ListView list(Activity activity, int id) {
        return (ListView) activity.findViewById(id);
    }

    /** Every row of the list (without a pull list's header and footer), as its adapter makes it. */
    private static List<View> rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // The wrapped adapter carries the list's extra header and footer; unwrapping skips them,
        // while a plain list's adapter is read as it is.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(adapter.getView(i, null, list));
        }
        return rows;
    }

    /** The order ids of the order rows, in order; read from each title row's model. */
    private static List<String> orderIds(ListView list) {
        // Expects a wrapped adapter; a plain ListView adapter would fail this cast with a
        // ClassCastException.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItemViewType(i) == 0) {
                ids.add(((OrderConfirmModel) adapter.getItem(i)).getOrderconfirm_orderId());
            }
        }
        return ids;
    }

    private static View buttonRow(ListView list, String orderId) {
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            OrderConfirmModel row = (OrderConfirmModel) adapter.getItem(i);
            // Type 3 marks an order's button row, and getView builds a fresh row bound to that
            // position so its buttons act on that order.
            if (row.getOrderconfirmtype() == 3 && row.getOrderconfirm_orderId().equals(orderId)) {
                return adapter.getView(i, null, list);
            }
        }
        throw new AssertionError("no button row for order " + orderId);
    }

    private static void click(View row, int id) {
        row.findViewById(id).performClick();
        idle();
    }

    private static View footer(ListView list) {
        // Uses the wrapper, not the inner adapter, so the last position is the list footer, and
        // its first child is the load-more view.
        return ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
    }

    /** Taps "查看更多"; the list posts the load from a worker thread, so this waits for the page to arrive. */
    private static void loadMore(ListView list) {
        int before = list.getAdapter().getCount();
        footer(list).performClick();
        // Polls up to 200 times, 10 ms apart (about two seconds), running idle() after each sleep
        // until the count changes. It returns quietly if no page arrives, so the caller's
        // assertion reports the failure.
        for (int i = 0; i < 200 && list.getAdapter().getCount() == before; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }
}
