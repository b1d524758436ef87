/*
 * Checks how the install-completed broadcast updates the stored list of app-lock packages and what
 * Utils.isPackageExisted reports afterwards.
 */
package com.app.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.app.utils.Constant;
import com.app.utils.Utils;
import com.ixnotix.applock.SplashActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplockInstallCompleteReceiverTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Sends the broadcast with the package extra, runs the main looper so the receiver has
     * finished, then returns the stored list.
     */
    private String announce(String applockPackage) {
        context.sendBroadcast(new Intent("android.intent.action.applock.INSTALL_COMPLETED").putExtra("APPLOCK_PACKAGE", applockPackage));
        shadowOf(Looper.getMainLooper()).idle();
        return Utils.getPref(context, Constant.APPLOCK_LIST, Constant.APPLOCK_LIST_PACKAGES);
    }

    @Test
    public void addsANewAppLockOnceAndTheLauncherThenFindsIt() {
        // The package is installed but not yet on the list, so the check fails until it is
        // announced; a second announcement and an empty name both leave the list unchanged.
        SplashActivityTest.install(context, "com.new.applock");
        assertFalse(Utils.isPackageExisted(context));
        String list = announce("com.new.applock");
        assertEquals(Constant.APPLOCK_LIST_PACKAGES + ",com.new.applock", list);
        assertTrue(Utils.isPackageExisted(context));
        assertEquals(list, announce("com.new.applock"));
        assertEquals(list, announce(""));
    }
}
