package com.brarinor.kacha;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The start: plays the host. It starts the backend replacement and points the app at it (see {@link AppTestCase}),
 * starts the launcher activity that the manifest names, and follows the activities it starts, printing the texts
 * that each screen shows.
 */
public class Launch extends AppTestCase {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The walk ends when a screen starts nothing, or starts only itself.
        while (intent != null) {
            ActivityController<? extends Activity> screen = show(intent);
            intent = next(screen.get());
            // Only finishing screens are torn down; the others stay, as in a back stack.
            if (screen.get().isFinishing()) {
                screen.pause().stop().destroy();
            }
        }
    }

    private static ActivityController<? extends Activity> show(Intent intent) {
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(activityClass(intent), intent).setup();
        idle();
        Activity activity = screen.get();
        // The host's display gives a surface to a SurfaceView (the splash video plays on it).
        SurfaceView surface = activity.findViewById(R.id.SurfaceView);
        if (surface != null) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                // Format 0 and a 1080 x 1920 surface are reported after creation, in the same
                // order a display reports them.
                callback.surfaceCreated(holder);
                callback.surfaceChanged(holder, 0, 1080, 1920);
            }
        }
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + texts(activity.getWindow().getDecorView()));
        if (activity instanceof TabActivity) {
            // A tab activity's own texts do not include its tab, so the current tab is run and
            // printed too.
            Activity tab = currentTab((TabActivity) activity);
            System.out.println("== " + tab.getClass().getSimpleName() + ": " + texts(tab.getWindow().getDecorView()));
        }
        return screen;
    }

    /** Waits, as time passes on the device, for the next activity the screen starts; none when it starts itself. */
    private static Intent next(Activity activity) throws InterruptedException {
        // 50 rounds of 100 ms of device time. The short real sleep lets the app's own threads
        // progress.
        for (int i = 0; i < 50; i++) {
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                // A screen that restarts itself would never end the loop, so it counts as none.
                return activityClass(started) == activity.getClass() ? null : started;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return null;
    }
}
