/*
 * Writes log lines only while the debug flag is on; the flag starts false, so nothing logs until
 * setIsDebug(true) is called.
 */
package com.lanlatec.gamedmw.util;

import android.util.Log;

/**
 * Logs only when the host turned debug on.
 */
public class LogUtil {

    private static final String TAG = "20pk";
    private static boolean isDebug;

    public static void setIsDebug(boolean debug) {
        isDebug = debug;
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    /**
     * Lets a caller give its own tag instead of TAG.
     */
    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }

    public static void e(String msg) {
        if (isDebug) {
            Log.e(TAG, msg);
        }
    }
}
