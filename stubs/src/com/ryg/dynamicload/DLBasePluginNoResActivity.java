/*
 * Stand-in for the dynamic-load plugin host's activity base for plugins that build their views in
 * code (com.ryg.dynamicload); here it is the same as DLBasePluginActivity.
 */
package com.ryg.dynamicload;

public class DLBasePluginNoResActivity extends DLBasePluginActivity {
}
