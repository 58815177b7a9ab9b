/*
 * Stand-in for the dynamic-load plugin manager (com.ryg.dynamicload). No plugin APK is loaded:
 * the plugin's classes are this app's own, so a DLIntent is started on the given context as the
 * class it names, with the intent's extras and flags.
 */
package com.ryg.dynamicload.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class DLPluginManager {

    public static final int START_RESULT_SUCCESS = 0;

    private static DLPluginManager instance;

    public static synchronized DLPluginManager getInstance(Context context) {
        if (instance == null) {
            instance = new DLPluginManager();
        }
        return instance;
    }

    public int startPluginActivity(Context context, DLIntent dlIntent) {
        return startPluginActivityForResult(context, dlIntent, -1);
    }

    public int startPluginActivityForResult(Context context, DLIntent dlIntent, int requestCode) {
        Intent intent = new Intent(dlIntent);
        intent.setClass(context, dlIntent.getPluginClass());
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        return START_RESULT_SUCCESS;
    }

    public void startPluginService(Context context, DLIntent dlIntent) {
        context.startService(new Intent(dlIntent).setClass(context, dlIntent.getPluginClass()));
    }
}
