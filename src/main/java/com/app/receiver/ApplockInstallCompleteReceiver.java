/*
 * Listens for a broadcast announcing that a lock app was installed and adds that package to the
 * stored list of known lock packages. Later checks against that list, such as the splash screen's
 * installed-app test, then include it.
 */
package com.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.utils.Constant;
import com.app.utils.Utils;

import java.util.ArrayList;

public class ApplockInstallCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the custom install-completed action that carries extras is handled; every other
        // intent is ignored.
        if (intent != null && intent.getAction() != null && "android.intent.action.applock.INSTALL_COMPLETED".equals(intent.getAction())
                && intent.getExtras() != null) {

            String applock_package = intent.getExtras().getString("APPLOCK_PACKAGE");

            // Empty names and names already in the list (matched case-insensitively) are skipped,
            // so repeated broadcasts never add duplicates.
            if (applock_package != null && applock_package.length() > 0 && !Utils.checkForApplockPackageName(context, applock_package)) {

                // Reads the stored comma-separated list, falling back to the built-in default when
                // nothing is saved, then appends and saves. For example, the default list plus
                // "x.y" is saved as the default followed by ",x.y".
                String applock_list = Utils.getPref(context, Constant.APPLOCK_LIST, Constant.APPLOCK_LIST_PACKAGES);
                ArrayList<String> applock_list_array = Utils.StringToArray(applock_list);
                applock_list_array.add(applock_package);
                applock_list = Utils.ArrayToString(applock_list_array);
                Utils.setPref(context, Constant.APPLOCK_LIST, applock_list);
            }
        }
    }
}
