/*
 * Parses one server answer into its code, message and data object; isSuccess decides success by
 * the code alone and shows the message as a toast otherwise. Text that isn't JSON still gives an
 * object, one that always reads as failed.
 */
package com.lanlatec.gamedmw.bean;

import android.content.Context;

import com.lanlatec.gamedmw.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server answer: {"code", "msg", "data"}; code "1" is success.
 */
public class JsonResultObject {

    public static final String SUCCESS = "1";

    private String code;
    private String message;
    private JSONObject data;

    /**
     * A missing "code" or "msg" becomes "", and a "data" that is absent or not an object leaves
     * data null.
     */
    public JsonResultObject(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            code = jsonObject.optString("code");
            message = jsonObject.optString("msg");
            data = jsonObject.optJSONObject("data");
        } catch (JSONException e) {
            // An empty code never equals SUCCESS, so isSuccess returns false and toasts the raw
            // answer text.
            code = "";
            message = "服務器返回錯誤: " + json;
        }
    }

    /**
     * @return true on success; otherwise the message is shown as a toast
     */
    public boolean isSuccess(Context context) {
        // Only the exact text "1" succeeds; e.g. code "0" with msg "bad password" toasts "bad
        // password" and returns false.
        if (SUCCESS.equals(code)) {
            return true;
        }
        Utils.showToast(message, context);
        return false;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public JSONObject getData() {
        return data;
    }

    public String getVaule(String key) {
        // Null when there is no data object or the key is missing in it.
        return data == null ? null : data.optString(key, null);
    }
}
