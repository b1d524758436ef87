/*
 * Drives PatternLockActivity by drawing on its ThemePatternView with synthetic touch events. It
 * checks the outcome through the LockOrNot broadcast, the activities started, whether the activity
 * finishes, and pixel colours of the drawn grid. Each test opens the screen for an installed
 * package with the stored pattern L_PATTERN plus any extra settings.
 */
package com.ixnotix.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.patternview.ThemePatternView;
import com.app.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import ixnotix.applocktheme.R;

@RunWith(RobolectricTestRunner.class)
public class PatternLockActivityTest {

    /**
     * The stored pattern in Cell.toString numbering: an L down the left column and along the
     * bottom row.
     */
    private static final String L_PATTERN = "[1, 4, 7, 8, 9]";
    private final Context context = RuntimeEnvironment.getApplication();

    // as the AppLock app starts the lock screen for the installed app com.locked.app
    private ActivityController<PatternLockActivity> start(String... extras) {
        SplashActivityTest.install(context, "com.locked.app");
        Intent intent = new Intent(context, PatternLockActivity.class).putExtra("pkg", "com.locked.app").putExtra("store_pattern", L_PATTERN);
        // Extras come as key, value pairs, so an odd count would fail on extras[i + 1].
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(PatternLockActivity.class, intent).setup();
    }

    private static ThemePatternView draw(PatternLockActivity activity, int... cells) {
        ThemePatternView view = activity.findViewById(R.id.pl_pattern);
        float x = 0, y = 0;
        for (int i = 0; i < cells.length; i++) {
            // Cell n maps to column (n-1)%3 and row (n-1)/3, and the touch lands on that cell's
            // centre: cell 8 on a 900-pixel-square view gives x = 1.5*300 = 450 and y = 2.5*300 =
            // 750. These match the view's centres only while the view has no padding.
            x = ((cells[i] - 1) % 3 + 0.5f) * view.getWidth() / 3;
            y = ((cells[i] - 1) / 3 + 0.5f) * view.getHeight() / 3;
            // The first point is a DOWN, which resets the view's pattern, and the rest are MOVEs;
            // the UP at the last point delivers the pattern.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        return view;
    }

    private String lastLockOrNot() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The latest broadcast must be LockOrNot, and its LOCK extra tells what was reported.
        assertEquals("LockOrNot", sent.get(sent.size() - 1).getAction());
        return sent.get(sent.size() - 1).getStringExtra("LOCK");
    }

    private int pixelOfCell1(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Width/6 and height/6 give the centre of cell 1, where its dot is drawn.
        return bitmap.getPixel(view.getWidth() / 6, view.getHeight() / 6);
    }

    @Test
    public void rightPatternUnlocksForTheAppLockApp() {
        // A distinct drawable lets assertSame prove that the locked app's own icon is shown.
        ColorDrawable icon = new ColorDrawable(0xFF00FF00);
        shadowOf(context.getPackageManager()).setApplicationIcon("com.locked.app", icon);
        PatternLockActivity activity = start("from", "applock").get();
        assertEquals("com.locked.app", ((TextView) activity.findViewById(R.id.txtappname)).getText().toString());
        assertSame(icon, ((ImageView) activity.findViewById(R.id.imgappicon)).getDrawable());
        draw(activity, 1, 4, 7, 8, 9);
        assertEquals(Constant.TRUE, lastLockOrNot());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rightPatternWithoutFromOpensTheDashboard() {
        PatternLockActivity activity = start().get();
        draw(activity, 1, 4, 7, 8, 9);
        assertEquals(new ComponentName(Constant.APP_LOCK_PACKAGE, Constant.APP_LOCK_PACKAGE + ".DashboardActivity"),
                shadowOf(activity).getNextStartedActivity().getComponent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rightPatternWithoutFromAndNoDashboardStartsOver() {
        // With activity checking on, a start that resolves to no activity fails; the test expects
        // the lock screen to survive that, accept a second drawing and stay open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        PatternLockActivity activity = start().get();
        draw(activity, 1, 4, 7, 8, 9);
        draw(activity, 1, 4, 7, 8, 9);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aNewIntentBringsItsOwnPattern() {
        ActivityController<PatternLockActivity> controller = start("from", "applock");
        // The new intent carries only from and store_pattern, and drawing 1, 2, 3 unlocks, so its
        // pattern replaces the L.
        controller.newIntent(new Intent().putExtra("from", "applock").putExtra("store_pattern", "[1, 2, 3]"));
        draw(controller.get(), 1, 2, 3);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void wrongPatternShowsWrongModeAndIsClearedAfter500ms() {
        PatternLockActivity activity = start("from", "applock").get();
        View view = draw(activity, 1, 2, 3);
        assertFalse(activity.isFinishing());
        // Cell 1 is on the wrong path, so its dot has the wrong colour at 400 ms and only the
        // plain dot is left at 500 ms.
        assertEquals(context.getColor(R.color.pattern_wrong), pixelOfCell1(view));
        SplashActivityTest.idle(400);
        assertEquals(context.getColor(R.color.pattern_wrong), pixelOfCell1(view));
        SplashActivityTest.idle(100);
        assertEquals(context.getColor(R.color.pattern_dot), pixelOfCell1(view));
        // After the clear, the right pattern still unlocks.
        draw(activity, 1, 4, 7, 8, 9);
        assertTrue(activity.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void stealthModeHidesThePathAndVibrateVibrates() {
        PatternLockActivity activity = start("pattern_visible", Constant.OFF, "pattern_vibrate", Constant.ON).get();
        View view = draw(activity, 1);
        // Cell 1 was touched, yet with the pattern hidden its dot keeps the plain colour.
        assertEquals(context.getColor(R.color.pattern_dot), pixelOfCell1(view));
        // The last vibration recorded by the shadow lasted 20 ms.
        assertEquals(20, shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void exitsGoHomeHideTheLauncherAndSendLockFalse() {
        ActivityController<PatternLockActivity> controller = start("from", "applock");
        // While the lock screen is open, the launcher's SplashActivity component is disabled.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, context.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(context, SplashActivity.class)));
        controller.get().onBackPressed();
        Intent home = shadowOf(controller.get()).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // Leaving through Back sends the user home, and stopping reports LockOrNot with FALSE.
        controller.pause().stop();
        assertEquals(Constant.FALSE, lastLockOrNot());
    }

    @Test
    public void aCellCrossedTwiceIsAddedOnceAndNoneWhileInputIsDisabled() {
        PatternLockActivity activity = start("from", "applock").get();
        ThemePatternView view = activity.findViewById(R.id.pl_pattern);
        // With input off the view consumes nothing, so no pattern reaches the activity.
        view.setInputEnabled(false);
        draw(activity, 1, 4, 7, 8, 9);
        assertFalse(activity.isFinishing());
        view.setInputEnabled(true);
        // Returning to cell 1 is ignored because that cell is already visited, so the view reports
        // 1, 4, 7, 8, 9 and the screen unlocks.
        draw(activity, 1, 4, 1, 7, 8, 9);
        assertTrue(activity.isFinishing());
    }
}
