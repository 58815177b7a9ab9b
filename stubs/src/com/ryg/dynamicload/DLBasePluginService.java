/*
 * Stand-in for the dynamic-load plugin host's base service (com.ryg.dynamicload). The plugin runs
 * stand-alone: "that" is the service itself.
 */
package com.ryg.dynamicload;

import android.app.Service;

public abstract class DLBasePluginService extends Service {

    protected Service that = this;
}
