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
        if (intent != null && intent.getAction() != null && "android.intent.action.applock.INSTALL_COMPLETED".equals(intent.getAction())
                && intent.getExtras() != null) {

            String applock_package = intent.getExtras().getString("APPLOCK_PACKAGE");

            if (applock_package != null && applock_package.length() > 0 && !Utils.checkForthemePackageName(context, applock_package)) {

                String theme_list = Utils.getPref(context, Constant.APPLOCK_LIST, Constant.APPLOCK_LIST_PACKAGES);
                ArrayList<String> theme_list_array = Utils.StringToArray(theme_list);
                theme_list_array.add(applock_package);
                theme_list = Utils.AdArrayToString(theme_list_array);
                Utils.setPref(context, Constant.APPLOCK_LIST, theme_list);
            }
        }
    }
}
