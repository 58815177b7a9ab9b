/*
 * Stand-in for the dynamic-load plugin host's intent (com.ryg.dynamicload): an intent that names
 * the plugin package and the plugin class to start.
 */
package com.ryg.dynamicload.internal;

import android.content.Intent;

public class DLIntent extends Intent {

    private final String pluginPackage;
    private final Class<?> pluginClass;

    public DLIntent(String pluginPackage, Class<?> pluginClass) {
        this.pluginPackage = pluginPackage;
        this.pluginClass = pluginClass;
    }

    public String getPluginPackage() {
        return pluginPackage;
    }

    public Class<?> getPluginClass() {
        return pluginClass;
    }
}
