/*
 * Holds small helpers for the SDK's screens. They show toasts and permission dialogs, set the
 * orientation from the host's game, read the app id and channel from the manifest meta-data, and
 * tell whether the app is in the foreground. Each method is static and stands alone.
 */
package com.lanlatec.gamedmw.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import com.lanlatec.gamejar.HostObjectManager;

import java.util.List;

public class Utils {

    private static final String META_APP_ID = "20PK_APPID";
    private static final String META_CHANNEL = "20PK_CHANNEL";
    private static final int PERMISSION_REQUEST_CODE = 2001;

    public static void showToast(String msg, Context context) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(String msg, Context context) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Turns the screen as the host's game is played: landscape or portrait.
     */
    public static void setOrientation(Activity activity) {
        // Landscape follows the sensor, so either landscape side is allowed; portrait is fixed.
        activity.setRequestedOrientation(HostObjectManager.getInstance().isLandscape()
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Asks for the overlay permission that the floating ball needs and opens its settings page.
     */
    public static void showPermissionDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("請允許顯示在其他應用上層，以便使用懸浮球")
                .setPositiveButton("去設置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The "package:" URI opens the overlay setting of this app rather than the
                        // full list of apps.
                        activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + activity.getPackageName())));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Explains why the given runtime permissions are needed and requests them.
     */
    public static void getPermissionDialog(final Activity activity, String message, final String[] permissions) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runtime permission requests exist from Android M; on older versions the
                        // tap does nothing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The answer goes to the activity's onRequestPermissionsResult with
                            // request code 2001.
                            activity.requestPermissions(permissions, PERMISSION_REQUEST_CODE);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public static String getAppId(Context context) {
        return getMetaData(context, META_APP_ID);
    }

    public static String getChannel(Context context) {
        return getMetaData(context, META_CHANNEL);
    }

    private static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // A missing bundle or key gives null. String.valueOf also turns numeric meta-data,
            // which the manifest stores as numbers, into text, e.g. 1001 becomes "1001".
            return metaData == null || metaData.get(name) == null ? null : String.valueOf(metaData.get(name));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * @return true when no process of this app runs in the foreground
     */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // This list can be null; then the loop is skipped and the app counts as in the background.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only a process at foreground importance whose package list includes this package
                // counts as foreground.
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.pkgList != null) {
                    for (String pkg : process.pkgList) {
                        if (pkg.equals(context.getPackageName())) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }
}
