/*
 * Shows a dialog offering to get the app-lock app. The positive button opens its store page by
 * package name, the negative button does nothing more, and both buttons finish the calling
 * activity.
 */
package com.app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import ixnotix.applocktheme.R;

public class AlertDialogManager {

    public void ShowDownloadAppDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Utils.GetDialogContext(activity));
        builder.setTitle(R.string.download_title);
        builder.setMessage(R.string.download_message);
        builder.setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The market: URI is handled by an installed store app, and the activity finishes
                // right after starting it.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Constant.APP_LOCK_PACKAGE)));
                activity.finish();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
            }
        });
        builder.show();
    }
}
