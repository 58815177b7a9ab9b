/*
 * Stand-in for the dynamic-load plugin host's base activity (com.ryg.dynamicload), which is not
 * served by any registry here. The plugin runs stand-alone: "that" is the activity itself, and a
 * plugin activity is started as an ordinary activity.
 */
package com.ryg.dynamicload;

import android.app.Activity;

import com.ryg.dynamicload.internal.DLIntent;
import com.ryg.dynamicload.internal.DLPluginManager;

public class DLBasePluginActivity extends Activity {

    protected Activity that = this;

    public int startPluginActivity(DLIntent dlIntent) {
        return startPluginActivityForResult(dlIntent, -1);
    }

    public int startPluginActivityForResult(DLIntent dlIntent, int requestCode) {
        return DLPluginManager.getInstance(that).startPluginActivityForResult(that, dlIntent, requestCode);
    }
}
