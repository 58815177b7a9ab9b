/*
 * Reads and writes a few values in one private SharedPreferences file named DMWSP: a collection
 * time in milliseconds, a remembered account name, an email, a password and a cookie. Each setter
 * writes with apply(), so the value reaches disk in the background while later reads in the same
 * process already see it.
 */
package com.lanlatec.gamedmw.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {
    private static final String DMWSP  = "DMWSP";
    private static final String GAME_COLLECTION_TIME = "millisecond";
    private static final String ACCOUNT_NAME  = "accountName";
    private static final String EMAIL = "20pk_email";
    private static final String PSW = "20pk_psw";
    private static final String Cookie = "Cookie";

    private static SharedPreferences sp;

    /**
     * The preferences object is cached in a static field on first use; once it is cached, the
     * context argument is not used here.
     */
    private static SharedPreferences getSp(Context context) {
        if (sp == null) {
            sp = context.getSharedPreferences(DMWSP, Context.MODE_PRIVATE);
        }
        return sp;
    }

    public static void setThisCollectionTime(Context context, long millisecond) {
        getSp(context).edit().putLong(GAME_COLLECTION_TIME, millisecond).apply();
    }

    public static long getLastCollectionTime(Context context) {
        // Returns 0 when no collection time has been stored yet.
        return getSp(context).getLong(GAME_COLLECTION_TIME, 0);
    }

    public static void setRememberAccount(Context context, String account) {
        getSp(context).edit().putString(ACCOUNT_NAME, account).apply();
    }

    public static String getRememberAccount(Context context) {
       // The string getters return an empty string, not null, when the key is absent.
       return getSp(context).getString(ACCOUNT_NAME,"");
    }

    public static void setEmail(Context context, String email) {
        getSp(context).edit().putString(EMAIL, email).apply();
    }

    public static String getEmail(Context context) {
       return getSp(context).getString(EMAIL,"");
    }

    public static void setPsw(Context context, String psw) {
        getSp(context).edit().putString(PSW, psw).apply();
    }

    public static String getPsw(Context context) {
       return getSp(context).getString(PSW,"");
    }


    public static void setCookie(Context context, String cookie) {
        // A null context skips the write; this is the only setter that checks for one.
        if (context != null) {
            getSp(context).edit().putString(Cookie, cookie).apply();
        }
    }

    public static String getCookie(Context context) {
       return getSp(context).getString(Cookie,"");
    }
}
