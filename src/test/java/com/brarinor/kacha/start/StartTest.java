/*
 * Follows app start-up with Robolectric: the start screen checks the version held in the stub
 * server's state, then either starts the splash screen or shows an update prompt, and the splash
 * leads into the main tabs. Tests change that state before starting the screen, through
 * startWithVersion or by removing the version entry, to choose the path taken. The splash-timer
 * test and the video-download test wait on background work with real sleeps and polling.
 */
package com.brarinor.kacha.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.brarinor.kacha.AppTestCase;
import com.brarinor.kacha.R;
import com.brarinor.kacha.main.home.HomeActivity;
import com.brarinor.kacha.main.home.StartActivity;
import com.brarinor.kacha.main.home.SurfaceViewActivity;
import com.brarinor.kacha.main.maintab.MainTabActivity;
import com.brarinor.kacha.utils.Utils;

import java.io.File;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;

public class StartTest extends AppTestCase {

    private static Intent nextStarted(Activity activity) {
        // Robolectric removes the intent it returns, so a second call that gives null proves
        // nothing else was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private StartActivity startWithVersion(String appVersion, String minAppVersion) throws Exception {
        // The state is changed in place before the screen starts, so the screen's version check
        // sees the new values.
        JSONObject version = server.state().getJSONObject("version");
        version.put("appVersion", appVersion);
        version.put("minAppVersion", minAppVersion);
        return start(StartActivity.class, null);
    }

    @Test
    public void noNewerVersionLeadsThroughTheSplashToTheHomeFeed() {
        StartActivity startScreen = start(StartActivity.class, null);
        // With the version left as served, the start screen goes straight to the splash.
        Intent splash = nextStarted(startScreen);
        assertEquals(SurfaceViewActivity.class.getName(), splash.getComponent().getClassName());

        SurfaceViewActivity splashScreen = start(SurfaceViewActivity.class, splash);
        // The next button skips the video and starts the main tabs.
        splashScreen.findViewById(R.id.next).performClick();
        Intent main = nextStarted(splashScreen);
        assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());

        Activity home = currentTab(start(MainTabActivity.class, main));
        assertTrue(home instanceof HomeActivity);
        assertTrue(texts(home.getWindow().getDecorView()).contains("林小鹿"));
    }

    @Test
    public void failedVersionCheckStillEntersTheApp() throws Exception {
        server.state().remove("version");       // the backend fails the check
        assertEquals(SurfaceViewActivity.class.getName(), nextStarted(start(StartActivity.class, null)).getComponent().getClassName());
        offline(() -> assertEquals(SurfaceViewActivity.class.getName(),
                nextStarted(start(StartActivity.class, null)).getComponent().getClassName()));
    }

    @Test
    public void splashMovesOnOnceWhenTheVideoEnds() throws Exception {
        ActivityController<SurfaceViewActivity> splash = Robolectric.buildActivity(SurfaceViewActivity.class).setup();
        // The fake holder keeps the callbacks the screen registered; calling surfaceChanged on
        // each one by hand lets the screen's surface code run at 1080×1920.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) splash.get().findViewById(R.id.SurfaceView))
                .getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceChanged(holder, 0, 1080, 1920);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));     // the video plays to its end
        Thread.sleep(300);                                                   // the timer looks every 10 ms
        assertEquals(MainTabActivity.class.getName(), nextStarted(splash.get()).getComponent().getClassName());
        // A second null shows the main tabs were started exactly once.
        assertNull(nextStarted(splash.get()));
        splash.pause().stop().destroy();
    }

    @Test
    public void optionalUpdatePromptsAndLaterEntersTheApp() throws Exception {
        // With minAppVersion below appVersion, the prompt also offers a later choice.
        StartActivity startScreen = startWithVersion("2.0", "1.0");
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请更新您的应用程序", shadowOf(prompt).getMessage().toString());
        // Nothing is started while the prompt is open.
        assertNull(nextStarted(startScreen));

        // The negative button is the later choice; pressing it continues to the splash.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(SurfaceViewActivity.class.getName(), nextStarted(startScreen).getComponent().getClassName());
    }

    @Test
    public void forcedUpdateOnlyOffersTheDownload() throws Exception {
        StartActivity startScreen = startWithVersion("2.0", "2.0");
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // When both values are 2.0 the negative button is hidden, so the prompt cannot be passed
        // by.
        assertEquals(View.GONE, prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent download = nextStarted(startScreen);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://www.app.example/download/kacha.apk", download.getDataString());
        // Only the download view is started and the splash is not.
        assertNull(nextStarted(startScreen));
    }

    @Test
    public void newerSplashVideoIsDownloadedAndRecorded() throws Exception {
        StartActivity startScreen = start(StartActivity.class, null);
        // The video is expected as start1.mp4 in the public Downloads folder.
        File video = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "start1.mp4");
        // Polls up to 100 times at 50 ms, about five seconds, until version "1" has been recorded.
        for (int i = 0; i < 100 && !Utils.getNewVideoVersion(startScreen).equals("1"); i++) {
            Thread.sleep(50);
        }
        assertEquals("1", Utils.getNewVideoVersion(startScreen));
        assertTrue(video.exists());
    }
}
