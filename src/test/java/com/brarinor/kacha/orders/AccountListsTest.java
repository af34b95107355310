/*
 * Drives the account screen's address, favourites and history lists under Robolectric. Each test
 * logs a user in, starts or clicks through to a list activity, and acts on rows through adapter
 * views, dialogs and touch events. It then checks both what the list shows and the user's record
 * in server.state(). The helpers keep no state of their own; rows() asks the adapter for fresh
 * views on each call, so a read after an action sees the rebound data. Actions that post work are
 * followed by idle() before anything is asserted, and confirm() presses a dialog only after
 * checking its question.
 */
package com.brarinor.kacha.orders;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brarinor.kacha.AppTestCase;
import com.brarinor.kacha.R;
import com.brarinor.kacha.main.account.AccountActivity;
import com.brarinor.kacha.main.account.AddNewAddressActivity;
import com.brarinor.kacha.main.account.AddressActivity;
import com.brarinor.kacha.main.account.FavoriteGoodsActivity;
import com.brarinor.kacha.main.goods.GoodsActivity;
import com.brarinor.kacha.main.maintab.MainTabActivity;
import com.brarinor.kacha.view.ListItemDelete;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Addresses, favourites and browsing history, from the account tab. */
public class AccountListsTest extends AppTestCase {

    // ---- addresses

    @Test
    public void addressesListTheDefaultFirstAndSetAnother() throws Exception {
        // User 1 has two addresses, and the default one comes first; addresses() marks the only
        // checked row with "+".
        Activity addresses = open(account("1"), R.id.account_address);
        ListView list = list(addresses, R.id.address_listview);
        assertEquals(asList("+上海市黄浦区南京东路1号", "-上海市徐汇区漕溪北路8号"), addresses(list));

        // rows() builds a new view for position 1, and clicking its checkbox starts the default
        // change, which the screen confirms with a dialog first.
        rows(list).get(1).findViewById(R.id.address_checkbox).performClick();
        confirm("是否更改默认收货地址");
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // The new default moves to the top and stays the only checked row, and user 1's
        // defaultReceiverId on the server becomes "2".
        assertEquals(asList("+上海市徐汇区漕溪北路8号", "-上海市黄浦区南京东路1号"), addresses(list));
        assertEquals("2", user("1").getString("defaultReceiverId"));
    }

    @Test
    public void removingTheDefaultMakesTheNextOneDefault() throws Exception {
        // AddressActivity is started directly here, so the login has to come before start()
        // instead of going through the account screen.
        logIn("1");
        ListView list = list(start(AddressActivity.class, new Intent()), R.id.address_listview);
        // Position 0 is the default address, so this deletes the default.
        longPress(list, 0);
        confirm("是否删除地址");
        assertEquals("地址删除成功", ShadowToast.getTextOfLatestToast());
        // Only the other address is left, and it shows checked because it became the default.
        assertEquals(asList("+上海市徐汇区漕溪北路8号"), addresses(list));
        assertEquals("2", user("1").getString("defaultReceiverId"));
    }

    @Test
    public void removingAnotherKeepsTheDefault() throws Exception {
        logIn("1");
        ListView list = list(start(AddressActivity.class, new Intent()), R.id.address_listview);
        longPress(list, 1);
        confirm("是否删除地址");
        assertEquals(asList("+上海市黄浦区南京东路1号"), addresses(list));
        // The server's address array drops from two entries to one, and the default stays at the
        // top.
        assertEquals(1, user("1").getJSONArray("addresses").length());
    }

    @Test
    public void removingTheLastAddressDoesNotOpenTheAddScreen() throws Exception {
        JSONArray addresses = user("1").getJSONArray("addresses");
        // Removes the second address from user 1's server record before the screen loads, so the
        // list starts with a single entry.
        addresses.remove(1);
        logIn("1");
        Activity screen = start(AddressActivity.class, new Intent());
        ListView list = list(screen, R.id.address_listview);
        longPress(list, 0);
        confirm("是否删除地址");
        assertEquals(asList(), addresses(list));
        // Deleting the only address starts no activity for a result, unlike the empty-list test
        // below, where the add screen opens.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
    }

    @Test
    public void anEmptyListOpensTheAddScreenAndShowsTheNewDefault() throws Exception {
        // User 2 has no addresses, so opening the list at once starts the add screen for a result
        // with request code 3.
        Activity screen = open(account("2"), R.id.account_address);
        ShadowActivity.IntentForResult add = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(AddNewAddressActivity.class, activityClass(add.intent));
        assertEquals(3, add.requestCode);

        // addAddress() runs the add screen with the same intent and returns its result, which
        // carries the receiver id "3" given to the new address.
        Intent result = addAddress(add.intent, "李四", "13900000000", "北京市朝阳区建国路2号");
        assertEquals("3", result.getStringExtra("receiverId"));
        // Delivers the add screen's result to the list screen as a return would, then idle() lets
        // the reload finish before the list is read.
        shadowOf(screen).receiveResult(add.intent, Activity.RESULT_OK, result);
        idle();
        assertEquals(asList("+北京市朝阳区建国路2号"), addresses(list(screen, R.id.address_listview)));
        // A user with no addresses gets the first one added as the default, both on screen and on
        // the server.
        assertEquals("3", user("2").getString("defaultReceiverId"));
    }

    @Test
    public void addingOneFromTheListAppendsIt() throws Exception {
        logIn("1");
        Activity screen = start(AddressActivity.class, new Intent());
        // The add button starts the add screen with request code 1; the returned address is
        // appended after the existing ones and left unchecked.
        screen.findViewById(R.id.address_addnew).performClick();
        ShadowActivity.IntentForResult add = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(1, add.requestCode);
        shadowOf(screen).receiveResult(add.intent, Activity.RESULT_OK, addAddress(add.intent, "王五", "13700000000", "杭州市西湖区1号"));
        idle();
        assertEquals(asList("+上海市黄浦区南京东路1号", "-上海市徐汇区漕溪北路8号", "-杭州市西湖区1号"),
                addresses(list(screen, R.id.address_listview)));
    }

    // ---- favourites

    @Test
    public void favouritesListOpenAndRemoveOne() throws Exception {
        Activity favourites = open(account("1"), R.id.account_favorite);
        ListView list = list(favourites, R.id.favoritegoods_listview);
        assertEquals(asList("同款哑光口红", "明星同款碎花连衣裙"), names(list, R.id.favoritegoodsitem_text));

        // Position and id 1 pick the second favourite, whose goods screen is opened with goodsId
        // "1" and type "0".
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent goods = shadowOf(favourites).getNextStartedActivity();
        assertEquals(GoodsActivity.class, activityClass(goods));
        assertEquals("1", goods.getStringExtra("goodsId"));
        assertEquals("0", goods.getStringExtra("type"));

        // swipeOpen() drags row 0 left first, as a user reveals the delete button, and the click
        // then removes that favourite.
        swipeOpen(list, 0).findViewById(R.id.favoritegoodsitem_Delete).performClick();
        idle();
        assertEquals(asList("明星同款碎花连衣裙"), names(list, R.id.favoritegoodsitem_text));
        // Quotes are stripped so the check passes whether the ids are stored as strings or
        // numbers; only id 1 remains.
        assertEquals("[1]", user("1").getJSONArray("favorites").toString().replace("\"", ""));
    }

    @Test
    public void noFavouritesShowsTheEmptyState() {
        // User 2 has no favourites, so the empty layout replaces the list, and its button leads to
        // the main tab screen.
        Activity favourites = open(account("2"), R.id.account_favorite);
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.favoritegoods_empty_relativelayout).getVisibility());
        assertEquals(View.GONE, favourites.findViewById(R.id.favoritegoods_listview).getVisibility());
        favourites.findViewById(R.id.favoritegoods_empty_quguangguang).performClick();
        assertEquals(MainTabActivity.class, activityClass(shadowOf(favourites).getNextStartedActivity()));
    }

    @Test
    public void removingAFavouriteGoneMeanwhileShowsTheServersMessage() throws Exception {
        logIn("1");
        Activity favourites = start(FavoriteGoodsActivity.class, new Intent());
        // Clears user 1's favourites on the server after the list has loaded, so the screen still
        // shows two rows but the server refuses the delete.
        user("1").put("favorites", new JSONArray());
        ListView list = list(favourites, R.id.favoritegoods_listview);
        rows(list).get(0).findViewById(R.id.favoritegoodsitem_Delete).performClick();
        idle();
        assertEquals("该商品未收藏", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The refusal text appears in a dialog, and the adapter keeps both rows.
        assertEquals(2, list.getAdapter().getCount());
    }

    // ---- browsing history

    @Test
    public void historyListOpenRemoveOneAndClearAll() throws Exception {
        Activity history = open(account("1"), R.id.account_history);
        ListView list = list(history, R.id.browsedhistory_listview);
        assertEquals(asList("明星同款条纹T恤", "明星同款托特包", "明星同款碎花连衣裙"), names(list, R.id.historygoodsitem_text));

        // Position 1 is the second history entry, whose goods id is "5".
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent goods = shadowOf(history).getNextStartedActivity();
        assertEquals(GoodsActivity.class, activityClass(goods));
        assertEquals("5", goods.getStringExtra("goodsId"));

        swipeOpen(list, 0).findViewById(R.id.historygoodsitem_Delete).performClick();
        idle();
        assertEquals(asList("明星同款托特包", "明星同款碎花连衣裙"), names(list, R.id.historygoodsitem_text));

        // Clear-all empties the server's history array, swaps the list for the empty layout and
        // leaves the button unclickable.
        history.findViewById(R.id.history_clearall).performClick();
        idle();
        assertEquals(0, user("1").getJSONArray("history").length());
        assertEquals(View.VISIBLE, history.findViewById(R.id.browsedhistory_empty_relativelayout).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertFalse(history.findViewById(R.id.history_clearall).isClickable());
    }

    // ---- helpers

    private static Activity account(String userId) {
        // Logs the user in before starting the account screen, so that screen and those it opens
        // act for that user.
        logIn(userId);
        return start(AccountActivity.class, new Intent());
    }

    /**
     * Clicks the button on from, takes the intent it started, and starts an activity of that
     * intent's class with it.
     */
    private static Activity open(Activity from, int buttonId) {
        from.findViewById(buttonId).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        return start(activityClass(next), next);
    }

    /**
     * Searches the server's users for the id and returns the entry itself, so a test can both read
     * it and change it in place. Throws AssertionError when no user matches.
     */
    private static JSONObject user(String userId) throws Exception {
        JSONArray users = server.state().getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("userId").equals(userId)) {
                return users.getJSONObject(i);
            }
        }
        throw new AssertionError("no user " + userId);
    }

    private static ListView list(Activity activity, int id) {
        return (ListView) activity.findViewById(id);
    }

    /**
     * One new view per adapter position with no convert view; these views are not the ones laid
     * out in the ListView, but they are bound to the same data.
     */
    private static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    private static List<String> names(ListView list, int textId) {
        List<String> names = new ArrayList<>();
        for (View row : rows(list)) {
            names.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        return names;
    }

    /** The shown addresses, "+" for the checked (default) one, "-" for the others. */
    private static List<String> addresses(ListView list) {
        // Rows whose address view is not visible are skipped and add nothing to the result.
        List<String> shown = new ArrayList<>();
        for (View row : rows(list)) {
            if (row.findViewById(R.id.address).getVisibility() == View.VISIBLE) {
                boolean checked = ((CheckBox) row.findViewById(R.id.address_checkbox)).isChecked();
                shown.add((checked ? "+" : "-") + ((TextView) row.findViewById(R.id.address_addr)).getText());
            }
        }
        return shown;
    }

    private static void longPress(ListView list, int position) {
        rows(list);   // binds the rows, as the shown list does
        // Calls the long-click listener directly instead of through touch events, passing the
        // position as the id as well; getChildAt covers only rows already laid out.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
    }

    /**
     * Fails unless the newest dialog asks exactly this question, so the wrong dialog is never
     * confirmed; after the positive button, idle() lets the follow-up work run.
     */
    private static void confirm(String question) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(question, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static Intent addAddress(Intent intent, String name, String tel, String addr) {
        // Starts the add screen with the intent the list screen produced, fills in name, phone and
        // address, saves, and requires the screen to finish with RESULT_OK before returning its
        // result intent.
        Activity add = start(AddNewAddressActivity.class, intent);
        ((EditText) add.findViewById(R.id.addnewaddress_name)).setText(name);
        ((EditText) add.findViewById(R.id.addnewaddress_tel)).setText(tel);
        ((EditText) add.findViewById(R.id.addnewaddress_addr)).setText(addr);
        add.findViewById(R.id.addnewaddress_save).performClick();
        idle();
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        return shadowOf(add).getResultIntent();
    }

    /** Swipes the shown row at the position to the left, as a finger does, and returns it with its delete button out. */
    private static View swipeOpen(ListView list, int position) {
        View row = list.getChildAt(position);
        // Touches the row's vertical middle, 10 pixels in from the list's right edge.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 40 pixels, 10 ms apart, carry the finger 400 pixels left; the up event
        // lands at that same x at 120 ms.
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, x - step * 40, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 400, y, 0));
        // A positive scrollX shows that the ListItemDelete has slid its content left to expose the
        // delete button.
        assertTrue(row instanceof ListItemDelete && row.getScrollX() > 0);
        return row;
    }
}
