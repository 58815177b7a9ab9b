/*
 * Loads images from the activity's assets by file name; a missing or unreadable asset gives null
 * and a log line.
 */
package com.lanlatec.gamedmw.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the plugin's images from its assets, for screens built without resources.
 */
public class PBAssetTool {

    private final Activity activity;

    private PBAssetTool(Activity activity) {
        this.activity = activity;
    }

    public static PBAssetTool getInstance(Activity activity) {
        // Each call builds a new tool bound to the given activity; nothing is cached.
        return new PBAssetTool(activity);
    }

    public Drawable getDrawable(String name) {
        // try-with-resources closes the asset stream whether or not decoding succeeds.
        try (InputStream in = activity.getAssets().open(name)) {
            return Drawable.createFromStream(in, name);
        } catch (IOException e) {
            LogUtil.e("asset " + name + ": " + e);
            return null;
        }
    }
}
