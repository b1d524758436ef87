/*
 * Static helpers for the app's private preferences and the comma-separated package list kept in
 * them. Callers read the list with getPref, defaulting to Constant.APPLOCK_LIST_PACKAGES, and
 * split it with StringToArray. They then search it by name, test each entry against the package
 * manager, or append to it, rejoin it with ArrayToString and save it with setPref. A helper also
 * builds a themed context for dialogs.
 */
package com.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.ContextThemeWrapper;

import java.util.ArrayList;
import java.util.Arrays;

public class Utils {

    /**
     * Writes to the preferences file named after the app's own package. apply commits
     * asynchronously, and any exception is only printed, so a failed save leaves the old value in
     * place.
     */
    public static void setPref(Context c, String pref, String val) {
        try {
            SharedPreferences preferences = c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor e = preferences.edit();
            e.putString(pref, val);
            e.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the same file setPref writes and returns val when the key is unset.
     */
    public static String getPref(Context c, String pref, String val) {
        SharedPreferences preferences = c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE);
        return preferences.getString(pref, val);
    }

    /*Theme*/

    public static String ArrayToString(ArrayList<String> list) {
        // Joins trimmed entries with commas, then removes every remaining space. For example, ["
        // a", "b c"] becomes "a,bc", and an empty list gives "".
        StringBuilder sb = new StringBuilder();

        for (String s : list) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(s.trim());
        }
        return sb.toString().replace(" ", "");
    }

    /**
     * Splits on commas only, and entries are not trimmed. Null or empty input gives an empty list.
     * String.split drops trailing empty strings, so "a,b," gives [a, b]. Copying into a new
     * ArrayList lets callers add to the result, which the fixed-size Arrays.asList view would not
     * allow.
     */
    public static ArrayList<String> StringToArray(String returnedItems) {
        ArrayList<String> items = new ArrayList<>();
        if ((returnedItems != null) && (returnedItems.length() != 0))
            items = new ArrayList<>(Arrays.asList(returnedItems.split(",")));
        return items;
    }

    /**
     * Case-insensitive membership test against the stored list, or the default list, stopping at
     * the first match; packageName must not be null.
     */
    public static boolean checkForApplockPackageName(Context mcontext, String packageName) {
        boolean isPackageExist;
        String applock_list = getPref(mcontext, Constant.APPLOCK_LIST, Constant.APPLOCK_LIST_PACKAGES);
        ArrayList<String> applock_list_array = StringToArray(applock_list);
        isPackageExist = false;
        for (String listedPackage : applock_list_array) {
            if (packageName.equalsIgnoreCase(listedPackage)) {
                isPackageExist = true;
                break;
            }
        }
        return isPackageExist;
    }

    /**
     * A NameNotFoundException from the package manager is taken to mean the package is not
     * installed.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * True when at least one listed package is installed; every entry is checked through
     * isAppInstalled.
     */
    public static boolean isPackageExisted(Context context) {
        boolean isPackageExist;
        String applock_list = Utils.getPref(context, Constant.APPLOCK_LIST, Constant.APPLOCK_LIST_PACKAGES);
        ArrayList<String> applock_list_array = Utils.StringToArray(applock_list);
        isPackageExist = false;
        for (String listedPackage : applock_list_array) {
            if (Utils.isAppInstalled(context, listedPackage)) {
                isPackageExist = true;
            }
        }
        return isPackageExist;
    }

    public static android.view.ContextThemeWrapper GetDialogContext(Context act) {
        android.view.ContextThemeWrapper themedContext;
        // Uses the Holo light dialog theme from API 11 on, and a plain light theme without a title
        // bar below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            themedContext = new android.view.ContextThemeWrapper(act, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        } else {
            themedContext = new android.view.ContextThemeWrapper(act, android.R.style.Theme_Light_NoTitleBar);
        }
        return themedContext;
    }
}
