/*
 * Shows a pattern-entry screen labelled with the icon and name of the app given by the "pkg"
 * extra, and compares each drawn pattern with the "store_pattern" extra as strings. onCreate and
 * onNewIntent both call initView, which reads the extras, binds the app data and resets to the
 * Draw stage. Each finished pattern moves the stage to ConfirmCorrect or ConfirmWrong through
 * updateStage. A match either broadcasts "LockOrNot" with LOCK true and finishes, or opens the
 * dashboard of Constant.APP_LOCK_PACKAGE. Stopping without a match broadcasts LOCK false. The
 * intent field holds the request that all these steps read.
 */
package com.ixnotix.applock;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.patternview.ThemePatternView;
import com.app.utils.Constant;

import java.util.List;

import ixnotix.applocktheme.R;

public class PatternLockActivity extends AppCompatActivity implements ThemePatternView.OnPatternListener {
    /**
     * Milliseconds before a wrong pattern is cleared; the same delay is used to cancel the
     * vibrator after each added cell.
     */
    private static final int CLEAR_PATTERN_DELAY_MILLI = 500;
    private ThemePatternView mPatternView;
    private ImageView imgappicon;
    private TextView txtappname;
    private StagePattern stagePattern;
    private Vibrator vibe;
    private String pkg = "";
    private Intent intent;
    /**
     * Set only when a match is reported by broadcast. onStart resets it, and onStop reads it to
     * decide whether to report failure.
     */
    private boolean isCorrectPasswordEntered;
    /**
     * Stays empty unless the extra is given; the drawn pattern's toString is compared with it.
     */
    private String store_pattern = "";

    public PatternLockActivity() {
        this.isCorrectPasswordEntered = false;
        this.intent = null;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ComponentName name = new ComponentName(this.getApplicationContext(), SplashActivity.class);
        // Disables the SplashActivity component every time this screen is created; DONT_KILL_APP
        // keeps the running process alive.
        this.getPackageManager().setComponentEnabledSetting(name, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        this.intent = this.getIntent();
        // Plays the zoom entry animation only when the target is this app's own package, and no
        // animation otherwise. A present "pkg" extra must not be null, or equalsIgnoreCase throws.
        if (this.intent.hasExtra("pkg")) {
            if (this.intent.getStringExtra("pkg").equalsIgnoreCase("com.ixnotix.applock")) {
                overridePendingTransition(R.anim.zoom_enter, 0);
            } else {
                overridePendingTransition(0, 0);
            }
        }
        setContentView(R.layout.custompatternlock);
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The stored intent is replaced before initView so the new request's extras drive the
        // screen. Clearing the icon and label stops the previous app's data from showing if the
        // new package cannot be resolved.
        this.intent = intent;
        this.imgappicon.setImageDrawable(null);
        this.txtappname.setText("");
        initView();
    }


    private void initView() {
        // The findViewById calls here rely on onCreate having already set the content view.
        vibe = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        mPatternView = findViewById(R.id.pl_pattern);
        mPatternView.setContext(getApplicationContext());
        mPatternView.setOnPatternListener(this);


        if (intent.hasExtra("pattern_visible")) {
            // The pattern is hidden (stealth mode) unless the extra equals "1".
            mPatternView.setInStealthMode(!intent.getStringExtra("pattern_visible").equals(Constant.ON));
        }
        if (intent.hasExtra("store_pattern")) {
            store_pattern = intent.getStringExtra("store_pattern");
        }
        BindData();
        // Every (re)initialisation starts at Draw, which enables input and clears any partial
        // pattern.
        updateStage(StagePattern.Draw);
    }

    public void onPause() {
        super.onPause();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Views are looked up on every call because this also runs from onStart and onResume. An
     * unknown package only prints the error and leaves the label and icon as they were.
     */
    private void BindData() {
        this.imgappicon = findViewById(R.id.imgappicon);
        this.txtappname = findViewById(R.id.txtappname);
        if (this.intent != null) {
            Bundle extras = this.intent.getExtras();
            if (extras != null)
                try {
                    if (this.intent.hasExtra("pkg")) {
                        this.pkg = extras.getString("pkg");

                        try {
                            if (this.pkg != null && this.pkg.length() > 0) {
                                ApplicationInfo app = this.getApplicationContext().getPackageManager()
                                        .getApplicationInfo(this.pkg, 0);
                                String appname = (String) this.getApplicationContext().getPackageManager()
                                        .getApplicationLabel(app);
                                this.txtappname.setText(appname);
                                Drawable drawable = this.getApplicationContext().getPackageManager()
                                        .getApplicationIcon(this.pkg);
                                this.imgappicon.setImageDrawable(drawable);
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

        }
    }

    public void onBackPressed() {
        this.CloseApp();
    }

    /**
     * Sends the user to the home screen rather than back into the locked app, then finishes with
     * no animation.
     */
    private void CloseApp() {
        try {
            Intent startMain = new Intent("android.intent.action.MAIN");
            startMain.addCategory("android.intent.category.HOME");
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(startMain);
            this.finish();
            this.overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void onResume() {
        super.onResume();
        BindData();
    }

    protected void onStart() {
        super.onStart();
        // The flag resets each time the screen becomes visible, so an earlier unlock cannot
        // suppress the failure broadcast.
        this.isCorrectPasswordEntered = false;
        BindData();
    }

    protected void onStop() {
        super.onStop();
        // LOCK false is broadcast whenever the screen stops without a match, including after back
        // is pressed or the user switches away.
        if (!this.isCorrectPasswordEntered) {
            Intent intent = new Intent("LockOrNot");
            intent.putExtra("LOCK", Constant.FALSE);
            this.sendBroadcast(intent);
        }

    }

    private void removeClearPatternRunnable() {
        mPatternView.removeCallbacks(this.clearPatternRunnable);
    }

    /**
     * Cancels any pending clear so that a wrong pattern's delayed clear cannot wipe the new
     * attempt, and resets the display from Wrong.
     */
    public void onPatternStart() {
        this.removeClearPatternRunnable();
        this.mPatternView.setDisplayMode(ThemePatternView.DisplayMode.Correct);
    }

    public void onPatternCleared() {
    }

    public void onPatternCellAdded(List<ThemePatternView.Cell> pattern) {
        // Only when "pattern_vibrate" equals "1": vibrates 20 ms per added cell and cancels the
        // vibrator 500 ms later.
        if (intent.hasExtra("pattern_vibrate") && intent.getStringExtra("pattern_vibrate").equals(Constant.ON)) {
            vibe.vibrate(20);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    vibe.cancel();
                }
            },CLEAR_PATTERN_DELAY_MILLI);
        }
    }

    public void onPatternDetected(List<ThemePatternView.Cell> newPattern) {
        if (vibe != null) {
            vibe.cancel();
        }
        switch (this.stagePattern) {
            case Draw:
                // Compares by the cell list's string form, so store_pattern must use the same
                // toString format; an empty store_pattern never matches a non-empty list.
                if (store_pattern.equals(newPattern.toString())) {
                    this.updateStage(StagePattern.ConfirmCorrect);
                } else {
                    this.updateStage(StagePattern.ConfirmWrong);
                }
                break;
            case ConfirmWrong:
                if (store_pattern.equals(newPattern.toString())) {
                    this.updateStage(StagePattern.ConfirmCorrect);
                } else {
                    this.updateStage(StagePattern.ConfirmWrong);
                }
                break;
            // ConfirmCorrect is terminal because reaching it navigates away, so a pattern detected
            // in that stage throws.
            case ConfirmCorrect:
            default:
                throw new IllegalStateException("Unexpected stage " + this.stagePattern + " when entering the pattern.");
        }

    }

    /**
     * Removing the pending clear first keeps at most one queued, so each wrong attempt restarts
     * the 500 ms timer.
     */
    private void postClearPatternRunnable() {
        this.removeClearPatternRunnable();
        mPatternView.postDelayed(this.clearPatternRunnable, CLEAR_PATTERN_DELAY_MILLI);
    }

    private final Runnable clearPatternRunnable = new Runnable() {
        public void run() {
            mPatternView.clearPattern();
        }
    };

    private void updateStage(StagePattern newStage) {
        this.stagePattern = newStage;
        switch (this.stagePattern) {
            case Draw:
                mPatternView.setInputEnabled(true);
                mPatternView.clearPattern();
                break;
            case ConfirmWrong:
                mPatternView.setInputEnabled(true);
                mPatternView.setDisplayMode(ThemePatternView.DisplayMode.Wrong);
                // Input stays enabled so the user can retry at once; the wrong pattern is drawn in
                // the Wrong mode until the delayed clear runs.
                this.postClearPatternRunnable();
                break;
            case ConfirmCorrect:
                // Falls through to the empty default case.
                this.GotoDashboard();
            default:
                break;
        }

    }

    private void GotoDashboard() {
        // A "from" extra means a caller is waiting for the result, so success is reported by
        // broadcast and the screen closes. Without it, the lock package's dashboard is opened
        // instead.
        if (this.intent.hasExtra("from")) {
            try {
                this.isCorrectPasswordEntered = true;
                Intent intent = new Intent("LockOrNot");
                intent.putExtra("LOCK", Constant.TRUE);
                this.sendBroadcast(intent);
                this.finish();
                this.overridePendingTransition(0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                Intent intent = new Intent();
                ComponentName componentName = new ComponentName(this, PatternLockActivity.class);
                intent.setComponent(componentName);
                intent.setClass(this, PatternLockActivity.class);
                // setClassName replaces the component set by the two calls before it, so the final
                // target is DashboardActivity in Constant.APP_LOCK_PACKAGE.
                intent.setClassName(Constant.APP_LOCK_PACKAGE, Constant.APP_LOCK_PACKAGE + ".DashboardActivity");
                this.startActivity(intent);
                this.finish();
                this.overridePendingTransition(0, 0);
            } catch (Exception e) {
                e.printStackTrace();
                // If the dashboard cannot be started, the screen returns to Draw so the pattern
                // can be entered again.
                this.updateStage(StagePattern.Draw);
            }
        }

    }


    /**
     * Draw is the initial stage and ConfirmWrong the retry stage after a mismatch; both accept new
     * patterns.
     */
    private enum StagePattern {
        Draw,
        ConfirmWrong,
        /**
         * The pattern was confirmed.
         */
        ConfirmCorrect
    }
}
