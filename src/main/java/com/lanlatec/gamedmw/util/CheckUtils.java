/*
 * Validates an email address, showing a toast on failure, and logs the device ids reported by
 * TelephonyManager.
 */
package com.lanlatec.gamedmw.util;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class CheckUtils {
    /**
     * Returns false after showing one of two toasts: one for an empty address, the other for an
     * address PatternUtil rejects.
     */
    public static boolean checkEmail(String email, Context context) {

        if (TextUtils.isEmpty(email)) {
            Utils.showToast("\u90f5\u7bb1\u4e0d\u80fd\u7232\u7a7a", context);

            return false;
        }
        if (!PatternUtil.isEmail(email)) {
            Utils.showToast("\u90f5\u7bb1\u4e0d\u6b63\u5859", context);
            return false;
        }
        return true;
    }


    public static void getWholeImei(Activity activity) {

        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String tmp0 = null, tmp1 = ",", tmp2 = ",", tmp3 = ",", tmp4 = ",";
        // All reads share one try, so a throw skips the remaining slot reads; those slots keep
        // only a comma, and tmp0 may stay null and is logged as null.
        try {
            tmp0 = tm.getDeviceId();
            tmp1 += tm.getDeviceId(0);
            tmp2 += tm.getDeviceId(1);
            tmp3 += tm.getDeviceId(2);
            tmp4 += tm.getDeviceId(3);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        LogUtil.i(tmp0 + tmp1 + tmp2 + tmp3 + tmp4);
    }

}
