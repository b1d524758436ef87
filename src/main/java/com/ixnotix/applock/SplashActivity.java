/*
 * Entry screen that checks whether any package in the stored lock list is installed. If one is, it
 * opens PatternLockActivity after 2 seconds and finishes. Otherwise, after half a second, it asks
 * AlertDialogManager to show a download dialog. PatternLockActivity disables this component once
 * it is created.
 */
package com.ixnotix.applock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.app.utils.AlertDialogManager;
import com.app.utils.Utils;

import ixnotix.applocktheme.R;

public class SplashActivity extends AppCompatActivity {

    private AlertDialogManager alertDialogManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        alertDialogManager = new AlertDialogManager();

        // Checks the saved package list, or the default list when none is stored, against
        // installed packages.
        if (Utils.isPackageExisted(getApplicationContext())) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SplashActivity.this, PatternLockActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, 2000);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    alertDialogManager.ShowDownloadAppDialog(SplashActivity.this);
                }
            }, 500);
        }
    }
}
