/*
 * Dialog button listener that opens the system application details screen for the host Activity's
 * own package.
 */
package app.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 端末の設定画面を開くリスナ
 */
public final class OpenAppSettingsListener implements DialogInterface.OnClickListener {
    /**
     * 設定画面を開くためのホストになる Activity
     */
    public final Activity activity;

    /**
     * @param activity 設定画面を開くホストになる Activity
     */
    public OpenAppSettingsListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The package: URI selects this app's page. NEW_TASK starts the settings screen in its own
        // task, and EXCLUDE_FROM_RECENTS keeps it out of the recent apps list.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        activity.startActivity(intent);
    }
}
