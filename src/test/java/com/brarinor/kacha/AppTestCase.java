package com.brarinor.kacha;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarinor.kacha.server.StubServer;
import com.brarinor.kacha.utils.Utils;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import pay.PayStandIn;

/**
 * The base of every Robolectric test of the app, and of {@link Launch}: it starts the backend replacement on this
 * machine and points the app's fixed addresses at it through the JVM's HTTP proxy setting, before any app code
 * sends anything. Each test starts from the seed data again, and WebApi's AsyncTasks run in order.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static StubServer server;

    @Before
    public void setUpBackend() throws IOException {
        // Started once and kept for later tests; reset below brings back the seed data for each
        // test.
        if (server == null) {
            server = new StubServer();
            server.start();
            // Every plain HTTP request the app sends, whatever host it names, goes through this
            // proxy to the server here.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        }
        server.reset();
        // Each AsyncTask's background work runs at once on the calling thread, so requests finish
        // in the order they were made.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShareSDK.resetForTest();
        OnekeyShare.lastShown = null;
        PayStandIn.setAnswerPaid(false);
        PayStandIn.lastPrepayId = null;
        // The host's media framework plays each video (the bundled splash, a downloaded one) for a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Replies still on their way arrive before the host tears the screens down (they close the loading dialog). */
    @After
    public void deliverPendingReplies() {
        idle();
    }

    /** A user is logged in, as a finished login leaves it (user "1" is the seeded one). */
    protected static void logIn(String userId) {
        Utils.setLoginStatus(RuntimeEnvironment.getApplication(), true);
        Utils.setLoginUserId(RuntimeEnvironment.getApplication(), userId);
    }

    /** Runs the steps with the network down: the proxy setting names a port on which nothing listens. */
    protected static void offline(Runnable steps) throws IOException {
        String port = System.getProperty("http.proxyPort");
        // Port 0 yields a free port. Closing the socket leaves nothing listening there, so
        // connections are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            steps.run();
        } finally {
            // Restored even if the steps throw, so later tests reach the server again.
            System.setProperty("http.proxyPort", port);
        }
    }

    /** Runs what is queued on the main thread: replies of the requests, posted clicks. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the condition holds, running what the app's own threads post to the main thread meanwhile. */
    protected static void await(BooleanSupplier condition) {
        // 60 rounds of 100 ms: about 6 seconds before the assertion fails.
        for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupted wait fails the test.
                throw new AssertionError(e);
            }
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The share a share button hands on once its image has arrived (the image loader fetches it off the main thread). */
    protected static OnekeyShare awaitShare() {
        await(() -> OnekeyShare.lastShown != null);
        return OnekeyShare.lastShown;
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    /**
     * The host's part that Robolectric's TabHost leaves out: it runs the screen of the tab activity's current tab as
     * its child, as the platform's LocalActivityManager does.
     */
    protected static Activity currentTab(TabActivity tabs) {
        Intent intent = shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass(intent), intent);
        // The parent is set before setup, so the tab's screen already sees the tab activity during
        // onCreate.
        shadowOf(controller.get()).setParent(tabs);
        controller.setup();
        idle();
        return controller.get();
    }

    protected static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The intent must name a component. An unknown class fails with
            // IllegalArgumentException.
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The texts a person sees on the screen, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Views that are not visible are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are left out.
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
