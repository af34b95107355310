/*
 * Drives the home tab of the main tab screen against a test server whose state is a JSON object
 * with a "blogs" array, checking the feed's paging, pull-to-refresh, likes, the screens its rows
 * open, the star pages and sharing. Each test opens home through openHome, optionally logging in
 * user "1" first, and reaches rows through row, which lays the ListView out at 1080 by 40000
 * pixels so every row exists as a child view. Tests read and edit server.state() directly, both to
 * set up a case and to check what the app sent.
 */
package com.brarinor.kacha.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarinor.kacha.AppTestCase;
import com.brarinor.kacha.R;
import com.brarinor.kacha.main.comment.CommentActivity;
import com.brarinor.kacha.main.goods.GoodsActivity;
import com.brarinor.kacha.main.login.MyLoginActivity;
import com.brarinor.kacha.main.maintab.MainTabActivity;
import com.brarinor.kacha.main.star.StarActivity;
import com.brarinor.kacha.main.star.starFragmentActivity;

import cn.sharesdk.onekeyshare.OnekeyShare;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The home feed tab: its list, likes, the star pages it opens, and sharing a blog. */
public class HomeFeedTest extends AppTestCase {

    @Test
    public void feedListsPageZeroThenLoadsTheLastPageAndStops() throws Exception {
        Activity home = openHome(false);
        ListView list = home.findViewById(R.id.home_listview);
        // blogs subtracts the header and footer from the adapter count, so 5 means page zero
        // brought five rows.
        assertEquals(5, blogs(list));
        List<String> first = texts(row(list, 0));
        assertTrue(first.containsAll(List.of("林小鹿", "99", "明星同款碎花连衣裙", "同款哑光口红", "杀青快乐",
                "新戏杀青，和大家分享今天的造型。", "大橙子:", "太好看了", "查看更多评论")));
        // The first blog's centre content holds three children; the goods test taps child 0 of
        // this same group.
        assertEquals(3, ((ViewGroup) row(list, 0).findViewById(R.id.homelist_item_center_content)).getChildCount());

        footer(list).performClick();
        // The page loads asynchronously, so the count is polled until the two rows of page 1
        // arrive, giving 7.
        await(() -> blogs(list) == 7);
        assertEquals("春日出街，碎花裙配小白鞋。", text(row(list, 6), R.id.homelist_item_description));
        // Page 1 is the last one: load-more is off.
        assertEquals(View.GONE, footer(list).getVisibility());
    }

    @Test
    public void loadMoreDroppedDuringALikeOrFailedLoadsPageOneLater() throws Exception {
        Activity home = openHome(true);
        ListView list = home.findViewById(R.id.home_listview);
        List<Runnable> onTheirWay = new ArrayList<>();
        // Replacing the AsyncTask executor with a list holds the like's request unsent, so the
        // load-more tap below happens while that request is still pending.
        ShadowPausedAsyncTask.overrideExecutor(onTheirWay::add);
        row(list, 0).findViewById(R.id.homelist_item_like_layout).performClick();
        loadMore(list);                         // dropped: the like's request is still on its way
        // The direct executor is restored before the held tasks run, so anything they start also
        // runs at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        onTheirWay.forEach(Runnable::run);
        idle();
        offline(() -> loadMore(list));          // fails
        assertEquals(5, blogs(list));

        // Reaching 7 means the next load still fetched page 1, so neither the dropped tap nor the
        // failed one moved the page number on.
        loadMore(list);
        await(() -> blogs(list) == 7);
    }

    @Test
    public void pullDownReloadsPageZero() throws Exception {
        Activity home = openHome(false);
        ListView list = home.findViewById(R.id.home_listview);
        footer(list).performClick();
        await(() -> blogs(list) == 7);
        // Editing blog 7 on the server lets the reload be told apart from rows still held from
        // before.
        blog("7").put("blogDescription", "改过的描述");

        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 60; y <= 600; y += 60) {     // the list takes the gesture from the row after the first move
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 10, 600, 0));
        // Dropping back to 5 shows the pull replaced the list with page zero instead of appending
        // to it.
        await(() -> blogs(list) == 5);
        assertEquals("改过的描述", text(row(list, 0), R.id.homelist_item_description));
        // The footer shows again after the reload, so load-more is switched back on.
        assertEquals(View.VISIBLE, footer(list).getVisibility());
    }

    @Test
    public void goodsTagStarAndMoreOpenTheirPages() {
        Activity home = openHome(true);
        View row = row(home.findViewById(R.id.home_listview), 0);

        ((ViewGroup) row.findViewById(R.id.homelist_item_center_content)).getChildAt(0).performClick();
        // getNextStartedActivity takes each intent off Robolectric's queue, so the three checks
        // read the launches in click order.
        Intent goods = shadowOf(home).getNextStartedActivity();
        assertEquals(GoodsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("1", goods.getStringExtra("goodsId"));
        assertEquals("0", goods.getStringExtra("type"));
        // Starting the goods screen with the captured intent checks that the id it carries leads
        // to the goods named in the feed row.
        assertTrue(texts(start(GoodsActivity.class, goods).getWindow().getDecorView()).contains("明星同款碎花连衣裙"));

        row.findViewById(R.id.homelist_item_starheader).performClick();
        Intent star = shadowOf(home).getNextStartedActivity();
        assertEquals(starFragmentActivity.class.getName(), star.getComponent().getClassName());
        assertEquals("1", star.getStringExtra("starId"));

        row.findViewById(R.id.homelist_item_more).performClick();
        Intent comments = shadowOf(home).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("7", comments.getStringExtra("blogId"));
    }

    @Test
    public void likeTogglesTheHeartWithTheServersCount() throws Exception {
        Activity home = openHome(true);
        ListView list = home.findViewById(R.id.home_listview);

        // The first tap likes blog 7: the count goes from 99 to 100, the heart turns to
        // R.drawable.like and the server adds user "1" to nicedBy. The second tap undoes all
        // three.
        row(list, 0).findViewById(R.id.homelist_item_like_layout).performClick();
        idle();
        assertEquals("100", text(row(list, 0), R.id.homelist_item_like_number));
        // heart compares resource ids, because the shadow reports which drawable resource built
        // the background.
        assertEquals(R.drawable.like, heart(row(list, 0)));
        assertEquals("[\"1\"]", blog("7").getJSONArray("nicedBy").toString());

        row(list, 0).findViewById(R.id.homelist_item_like_layout).performClick();
        idle();
        assertEquals("99", text(row(list, 0), R.id.homelist_item_like_number));
        assertEquals(R.drawable.likegrey, heart(row(list, 0)));
        assertEquals(0, blog("7").getJSONArray("nicedBy").length());
    }

    @Test
    public void loggedOutLikeMoreAndCommentOpenLogin() throws Exception {
        Activity home = openHome(false);
        View row = row(home.findViewById(R.id.home_listview), 0);
        // Each of the three taps must start the login screen; idle lets anything the tap posts run
        // before the intent is read.
        for (int id : new int[] {R.id.homelist_item_like_layout, R.id.homelist_item_more, R.id.homelist_item_commentbtn}) {
            row.findViewById(id).performClick();
            idle();
            assertEquals(MyLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // No logged-out tap reached the server's like list.
        assertEquals(0, blog("7").getJSONArray("nicedBy").length());
    }

    @Test
    public void likeRefusedByTheServerShowsItsMessage() throws Exception {
        Activity home = openHome(true);
        JSONArray blogs = server.state().getJSONArray("blogs");
        blogs.remove(6);     // blog 7 is gone from the server
        row(home.findViewById(R.id.home_listview), 0).findViewById(R.id.homelist_item_like_layout).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("博文不存在", shadowOf(dialog).getMessage().toString());
        // After the refusal the row keeps its old count of 99.
        assertEquals("99", text(row(home.findViewById(R.id.home_listview), 0), R.id.homelist_item_like_number));
    }

    @Test
    public void starPageShowsTheStarAndItsBlogsAndOpensComments() {
        Activity home = openHome(false);
        row(home.findViewById(R.id.home_listview), 0).findViewById(R.id.homelist_item_starheader).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        Activity star = start(starFragmentActivity.class, intent);

        assertTrue(texts(star.getWindow().getDecorView()).containsAll(List.of("林小鹿", "演员")));
        ListView images = star.findViewById(R.id.card_listView);
        // Laying out the star list makes every image row a child, so texts reads all three counts
        // in order.
        layout(images);
        assertEquals(List.of("99", "45", "12"), texts(images));
        // The second image belongs to blog 4, which the comments intent must carry.
        images.getChildAt(1).findViewById(R.id.star_adapter_img).performClick();
        Intent comments = shadowOf(star).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("4", comments.getStringExtra("blogId"));
    }

    @Test
    public void olderStarActivityShowsTheSamePageThroughItsCards() {
        // The older StarActivity is started directly with star "2" instead of through the feed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StarActivity.class).putExtra("starId", "2");
        Activity star = start(StarActivity.class, intent);

        List<String> shown = texts(star.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("周一一", "歌手", "5", "30")));
        ViewGroup cards = star.findViewById(R.id.cardView);
        // Star 2 has two blogs, each drawn as one card inside cardView.
        assertEquals(2, cards.getChildCount());
        cards.getChildAt(1).findViewById(R.id.star_adapter_img).performClick();
        assertEquals("2", shadowOf(star).getNextStartedActivity().getStringExtra("blogId"));
    }

    @Test
    public void dragUpAtTheTopOfTheStarListMovesItOnce() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StarActivity.class).putExtra("starId", "2");
        Activity star = start(StarActivity.class, intent);
        long t = SystemClock.uptimeMillis();
        View cards = star.findViewById(R.id.cardView);
        cards.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        cards.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300, 10, 0)); // the list opens

        ListView list = star.findViewById(R.id.card_listView);
        // A new gesture on the opened list, moving up by 50 pixels, should start the list layout's
        // animation.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_DOWN, 10, 500, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_MOVE, 10, 450, 0));
        Animation moving = star.findViewById(R.id.card_listViewLayout).getAnimation();
        assertNotNull(moving);
        // A second upward move must not start another animation; assertSame checks the layout
        // still holds the first one.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 10, 400, 0));
        assertSame(moving, star.findViewById(R.id.card_listViewLayout).getAnimation());
    }

    @Test
    public void shareFromTheFeedHandsTheBlogToShareSdk() {
        Activity home = openHome(false);
        row(home.findViewById(R.id.home_listview), 0).findViewById(R.id.homelist_item_sharebtn).performClick();
        // Right after the tap nothing has been shown yet, so the share is built after the image is
        // fetched and awaitShare waits for it.
        assertNull(OnekeyShare.lastShown);      // the click does not wait for the image
        OnekeyShare shown = awaitShare();
        assertEquals("拒绝同(jia)款(huo)！林小鹿分享日常生活，帮你发现有格好货！\n", shown.getTitle());
        assertEquals("新戏杀青，和大家分享今天的造型。", shown.getText());
        assertEquals("http://www.app.example/pinkbox/index.php/Web/Share/blog?id=7", shown.getUrl());
        assertTrue(shown.getImagePath().endsWith("/pinkbox/Public/image_upload/7.jpg"));
        // The image path points to a file that exists and has content.
        assertTrue(new File(shown.getImagePath()).length() > 0);
    }

    // ---- helpers

    private static Activity openHome(boolean loggedIn) {
        // Logging in before the tabs start lets the home tab read the logged-in state when it is
        // created.
        if (loggedIn) {
            logIn("1");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class);
        // The returned activity is the current tab's, which on a fresh start is the home feed.
        return currentTab(start(MainTabActivity.class, intent));
    }

    /** Lays the list out tall enough for every row to be a child. */
    private static void layout(ListView list) {
        // Both specs are EXACTLY, and the height far exceeds the rows, so no row is left
        // off-screen or recycled.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
    }

    /** The row of the i-th blog (the list's header is position 0). */
    private static View row(ListView list, int i) {
        layout(list);
        // i + 1 skips the header, and subtracting the first visible position turns the adapter
        // position into a child index: blog 0 with nothing scrolled is child 1.
        return list.getChildAt(i + 1 - list.getFirstVisiblePosition());
    }

    private static int blogs(ListView list) {
        // The adapter count includes the header and footer; 7 blogs after page 1 means a count of
        // 9.
        return list.getAdapter().getCount() - 2;
    }

    private static TextView footer(ListView list) {
        layout(list);
        // After layout the footer is the list's last child, and its first child is the TextView
        // tapped for more.
        ViewGroup footer = (ViewGroup) list.getChildAt(list.getChildCount() - 1);
        return (TextView) footer.getChildAt(0);
    }

    /** Taps the load-more footer and waits until what its thread posts has ended the loading. */
    private static void loadMore(ListView list) {
        // The footer TextView is captured before the click, so the wait reads that same view's
        // text.
        TextView footer = footer(list);
        footer.performClick();
        await(() -> footer.getText().toString().equals("查看更多"));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int heart(View row) {
        ImageView like = row.findViewById(R.id.homelist_item_like);
        // getCreatedFromResId gives the resource the background was inflated from, which is what
        // heart compares.
        return shadowOf(like.getBackground()).getCreatedFromResId();
    }

    private static JSONObject blog(String id) throws Exception {
        // This is a linear scan of the server's blogs by blogId, giving null when no blog matches.
        JSONArray blogs = server.state().getJSONArray("blogs");
        for (int i = 0; i < blogs.length(); i++) {
            if (blogs.getJSONObject(i).getString("blogId").equals(id)) {
                return blogs.getJSONObject(i);
            }
        }
        return null;
    }
}
