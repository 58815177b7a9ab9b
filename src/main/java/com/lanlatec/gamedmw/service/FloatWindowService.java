/*
 * Creates a floating ball view when the plugin service starts and destroys it when the service
 * stops, using the inherited "that" as context. On start it also moves itself to the foreground
 * with a notification, but only on Android O or later with a matching target SDK.
 */
package com.lanlatec.gamedmw.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.lanlatec.gamedmw.util.LogUtil;
import com.lanlatec.gamedmw.widget.FloatingBallView;
import com.ryg.dynamicload.DLBasePluginService;

public class FloatWindowService extends DLBasePluginService {

    /**
     * Set in onCreate and used in onDestroy.
     */
    private FloatingBallView floatingBallView;

    @Override
    public void onCreate() {
        super.onCreate();
        floatingBallView = new FloatingBallView(that);
        serviceNotification();
    }

    public IBinder onBind(Intent intent) {
        // Every bind request throws, so the service can only be started, not bound.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        LogUtil.i("FloatWindowService onDestroy start");
        // The ball is torn down before the superclass cleanup runs.
        floatingBallView.destory();
        LogUtil.i("FloatWindowService onDestroy end");
        super.onDestroy();
    }

    private void serviceNotification() {

        int SDK_VERSION = that.getApplicationInfo().targetSdkVersion;
        // Both checks must pass. For example, an app with target SDK 25 on an API 28 device skips
        // channel creation and startForeground entirely.
        if (SDK_VERSION >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "33";
            String name = "20pk懸浮球服務";
            // Notifications on an IMPORTANCE_NONE channel are not shown to the user.
            int importance = NotificationManager.IMPORTANCE_NONE;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription("20pk的懸浮球服務");

            NotificationManager notificationManager = that.getSystemService(NotificationManager.class);
            // The channel must exist before anything is posted to CHANNEL_ID below.
            notificationManager.createNotificationChannel(channel);


            // This can be null if the label lookup fails.
            String appName = getAppName(that);
            LogUtil.i("appName=="+appName);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(that, CHANNEL_ID)
                    .setContentTitle(appName)
                    .setContentText("懸浮球服務")
                    .setAutoCancel(true)
                    //设置优先级
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setChannelId(CHANNEL_ID);

            int NOTIFICATION_ID = 22;
            that.startForeground(NOTIFICATION_ID, mBuilder.build());
        }

    }


    /**
     * Any failure, such as a labelRes of 0 with no matching string, is caught and printed, and
     * null is returned.
     */
    public synchronized String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
