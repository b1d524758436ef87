/*
 * Tests the launcher entry SplashActivity: with an app-lock package installed it opens the lock
 * screen after two seconds, and otherwise it shows the download dialog after half a second. The
 * static install and idle helpers are shared with the other test classes, which use them to fake
 * installed packages and to advance the paused main looper.
 */
package com.ixnotix.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import ixnotix.applocktheme.R;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    public static void install(Context context, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers a bare PackageInfo so package manager lookups find the name.
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    static void idle(long millis) {
        // Advances the main looper's clock by millis and runs every task due in that span; 0 runs
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private Activity launch() {
        // Uses the package's real launcher intent, as the home screen would.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    // The start: the launcher's entry, with an AppLock app installed, through to the lock screen.
    @Test
    public void opensTheLockScreenAfterTwoSecondsWhenAnAppLockIsInstalled() {
        install(context, "com.fashion.applock");
        Activity splash = launch();
        // The first child of the content view is expected to be a TextView showing the app name.
        TextView title = (TextView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(context.getString(R.string.app_name), title.getText().toString());
        // Nothing is started at 1900 ms; the lock screen intent appears at 2000 ms and the splash
        // finishes.
        idle(1900);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        idle(100);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        // The intent the splash started must bring up a visible pattern view.
        Activity lock = Robolectric.buildActivity(PatternLockActivity.class, next).setup().get();
        assertTrue(lock.findViewById(R.id.pl_pattern).isShown());
    }

    @Test
    public void downloadDialogOpensTheStoreOrClosesTheApp() {
        // No app-lock package is installed here, so the dialog appears between 400 and 500 ms.
        Activity splash = launch();
        idle(400);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        idle(100);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Running what the click posted makes the started store intent readable.
        idle(0);
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + Constant.APP_LOCK_PACKAGE, store.getDataString());
        assertTrue(splash.isFinishing());

        // A second launch checks the negative button: no activity is started, yet the splash still
        // finishes.
        Activity other = launch();
        idle(500);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertNull(shadowOf(other).getNextStartedActivity());
        assertTrue(other.isFinishing());
    }
}
