/*
 * Exercises the blog comment screen under Robolectric: opening it from the home feed or directly
 * by blogId, paging comments through the list's footer, posting a comment and sharing the blog.
 * Lists are measured and laid out by hand at 1080 by 40000 pixels so that every row exists as a
 * child before texts or counts are read. Rows are found by position: child 1 is the blog header,
 * comments follow from child 2, and the load-more footer is the last child. Comments and the blog
 * itself are checked in the blogs array of the server state at index 6.
 */
package com.brarinor.kacha.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brarinor.kacha.AppTestCase;
import com.brarinor.kacha.R;
import com.brarinor.kacha.main.comment.CommentActivity;
import com.brarinor.kacha.main.maintab.MainTabActivity;
import com.brarinor.kacha.utils.Utils;

import cn.sharesdk.onekeyshare.OnekeyShare;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The comment screen of a blog: its header, the comment list, adding a comment, and sharing the blog. */
public class BlogCommentTest extends AppTestCase {

    @Test
    public void commentsFromTheFeedShowTheBlogAndLoadTheLastPage() {
        // Opening from the feed logs in as user 1 and taps the first blog's "more comments".
        Activity comments = openFromFeed();
        ListView list = comments.findViewById(R.id.comment_listview);
        layout(list);
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.containsAll(List.of("明星同款碎花连衣裙", "同款哑光口红", "杀青快乐",
                "新戏杀青，和大家分享今天的造型。", "大橙子", "太好看了", "阿花", "已收藏")));
        // The first page holds 5 comments.
        assertEquals(5, commentRows(list));

        // The footer tap loads the next page, bringing the list to 7 comments.
        footer(list).performClick();
        idle();
        layout(list);
        assertEquals(7, commentRows(list));
        assertTrue(texts(list).containsAll(List.of("恭喜杀青", "裙子好美")));
        // Page 1 is the last one: load-more is off.
        assertEquals(View.GONE, footer(list).getVisibility());
    }

    @Test
    public void aLoadMoreThatBringsNoPageCanBeTriedAgain() throws Exception {
        Activity comments = openFromFeed();
        ListView list = comments.findViewById(R.id.comment_listview);
        layout(list);
        // While offline the load fails, and the footer goes back to its "查看更多" label so it can be
        // tapped again.
        offline(() -> footer(list).performClick());
        idle();
        assertEquals("查看更多", footer(list).getText().toString());

        JSONArray blogs = server.state().getJSONArray("blogs");
        Object blog = blogs.remove(6);                  // the blog is gone meanwhile
        footer(list).performClick();
        idle();
        // The server's error is shown in a dialog, and the footer again offers another try.
        assertEquals("博文不存在", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("查看更多", footer(list).getText().toString());

        blogs.put(6, blog);
        footer(list).performClick();
        idle();
        layout(list);
        // Seven rows after the retry means the blog header and the second page each appear once.
        assertEquals(7, commentRows(list));
        assertTrue(texts(list).containsAll(List.of("新戏杀青，和大家分享今天的造型。", "恭喜杀青", "裙子好美")));
    }

    @Test
    public void aReloadOnReturnAfterMorePagesShowsTheFirstPageAgain() {
        logIn("1");
        // The controller is kept so the activity can be stopped and restarted.
        ActivityController<CommentActivity> controller = Robolectric.buildActivity(CommentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("blogId", "7")).setup();
        idle();
        ListView list = controller.get().findViewById(R.id.comment_listview);
        layout(list);
        footer(list).performClick();
        idle();
        // The refresh flag is set while the screen is stopped, so the reload happens on its way
        // back.
        controller.pause().stop();
        Utils.isNeedRefreshComment = true;
        controller.restart().start().resume();
        idle();
        layout(list);
        // The reload replaces the two pages with the first one alone, and the footer shows again.
        assertEquals(5, commentRows(list));
        assertEquals(View.VISIBLE, footer(list).getVisibility());
    }

    @Test
    public void addedCommentIsSentAndShownFirstWithTheHeaderTagsOnce() throws Exception {
        Activity comments = openFromFeed();
        ListView list = comments.findViewById(R.id.comment_listview);
        EditText input = comments.findViewById(R.id.comment_inputbox);
        // The input contains a newline, which is not sent.
        input.setText("期待\n新戏");
        comments.findViewById(R.id.comment_btn).performClick();
        idle();

        JSONArray sent = blogComments();
        // The 7 seeded comments become 8, and the new one is last on the server as "期待新戏".
        assertEquals(8, sent.length());
        assertEquals("期待新戏", sent.getJSONObject(7).getString("commentContent"));
        assertEquals("", input.getText().toString());
        layout(list);
        // On screen the new comment is the first comment row, child 2, right after the blog
        // header.
        assertEquals("期待新戏", text(list.getChildAt(2), R.id.commentlistitem_usercommentcontent));
        assertEquals("咔嚓用户", text(list.getChildAt(2), R.id.commentlistitem_username));
        // The header row was bound again: its two goods tags and one text tag show once.
        assertEquals(3, ((ViewGroup) list.getChildAt(1).findViewById(R.id.comment_center_content)).getChildCount());
    }

    @Test
    public void aHeaderBoundAgainMeasuresItsDescriptionOnce() {
        Activity comments = openFromFeed();
        ListView list = comments.findViewById(R.id.comment_listview);
        for (int i = 0; i < 3; i++) {       // bound again, as on a scroll back or a refresh
            ((BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
            layout(list);
            list.getViewTreeObserver().dispatchOnGlobalLayout();
        }
        // After the rebinds, one more layout pass must write nothing under the xxwcomm tag.
        ShadowLog.clear();
        list.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(List.of(), ShadowLog.getLogsForTag("xxwcomm"));
    }

    @Test
    public void emptyCommentTextSendsNothing() throws Exception {
        Activity comments = openFromFeed();
        ((EditText) comments.findViewById(R.id.comment_inputbox)).setText("   ");
        comments.findViewById(R.id.comment_btn).performClick();
        idle();
        assertEquals(7, blogComments().length());
    }

    @Test
    public void loggedOutCommentIsRefusedByTheServerInDialog1() throws Exception {
        // Not logged in, so the server refuses the comment and none is stored.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("blogId", "7");
        Activity comments = start(CommentActivity.class, intent);
        ((EditText) comments.findViewById(R.id.comment_inputbox)).setText("路过");
        comments.findViewById(R.id.comment_btn).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("请先登录", shadowOf(dialog).getMessage().toString());
        assertEquals(7, blogComments().length());
    }

    @Test
    public void missingBlogShowsTheServersMessage() {
        // No blog has id 99.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("blogId", "99");
        start(CommentActivity.class, intent);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("博文不存在", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void shareFromTheCommentsHandsTheBlogAndItsLinkToShareSdk() {
        Activity comments = openFromFeed();
        ListView list = comments.findViewById(R.id.comment_listview);
        layout(list);
        // The share button sits on the blog header row, child 1.
        list.getChildAt(1).findViewById(R.id.comment_sharebtn).performClick();
        assertNull(OnekeyShare.lastShown);      // the click does not wait for the image
        OnekeyShare shown = awaitShare();
        assertEquals("拒绝同(jia)款(huo)！林小鹿分享日常生活，帮你发现有格好货！\n", shown.getTitle());
        assertEquals("新戏杀青，和大家分享今天的造型。", shown.getText());
        assertEquals("http://www.share-site.example/pinkbox/index.php/Web/Share/blog?id=7", shown.getUrl());
        // The same blog link is used as both the share URL and the title URL.
        assertEquals(shown.getUrl(), shown.getTitleUrl());
        assertTrue(shown.getImagePath().endsWith("/pinkbox/Public/image_upload/7.jpg"));
    }

    // ---- helpers

    /** Logged in as user 1, "more comments" of the first blog (7) in the feed. */
    private static Activity openFromFeed() {
        logIn("1");
        Activity home = currentTab(start(MainTabActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class)));
        ListView feed = home.findViewById(R.id.home_listview);
        layout(feed);
        // Child 1 of the feed is its first blog row, blog 7.
        feed.getChildAt(1).findViewById(R.id.homelist_item_more).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        return start(CommentActivity.class, intent);
    }

    /**
     * An exact height of 40000 is tall enough for all rows to be created as children.
     */
    private static void layout(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
    }

    /** Rows besides the pull header, the blog header and the load-more footer. */
    private static int commentRows(ListView list) {
        // Subtracting 3 leaves only the comment rows.
        return list.getAdapter().getCount() - 3;
    }

    /**
     * The list is laid out first so the footer exists. Its first child is the label TextView.
     */
    private static TextView footer(ListView list) {
        layout(list);
        ViewGroup footer = (ViewGroup) list.getChildAt(list.getChildCount() - 1);
        return (TextView) footer.getChildAt(0);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static JSONArray blogComments() throws Exception {
        // Blog 7 is at index 6 of the blogs array.
        return server.state().getJSONArray("blogs").getJSONObject(6).getJSONArray("comments");
    }
}
