/*
 * Runs one HTTP call to the account server on a shared thread pool and hands the body text to a
 * callback on the main thread. A call is built with getHttpUtil and started with httpGet or
 * httpPost. Each call reads the stored session cookie and sends it, and saves any cookie the
 * server sets. Every failure, whether an HTTP status other than 200 or an exception, is turned
 * into a JSON answer with code "0", so the callback gets text that JsonResultObject can read as
 * failed. toQuery builds the query text that GET calls and the beans use.
 */
package com.lanlatec.gamedmw.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanlatec.gamedmw.interf.IHttpCallback;
import com.lanlatec.gamedmw.util.LogUtil;
import com.lanlatec.gamedmw.util.SpUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One call to the account server, run off the main thread; the callback runs on the main thread.
 * The server's session cookie is kept with SpUtil and sent back with each call.
 */
public class HttpUtils {

    /**
     * A cached pool makes a thread per call when none is idle, so calls run at the same time;
     * their callbacks arrive in the order they finish.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * In milliseconds, used for both connect and read, so a stalled call fails after about 15
     * seconds of each.
     */
    private static final int TIMEOUT = 15000;

    private final String url;
    private final String params;
    private final Context context;
    private final IHttpCallback callback;

    private HttpUtils(String url, String params, Context context, IHttpCallback callback) {
        this.url = url;
        this.params = params;
        // Only the application context is kept, so a pending call holds no activity.
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    public static HttpUtils getHttpUtil(String url, String params, Context context, IHttpCallback callback) {
        return new HttpUtils(url, params, context, callback);
    }

    /** Sends the params, JSON text, as the body. */
    public void httpPost() {
        request("POST", url);
    }

    /** Sends the params, query text, after the URL. */
    public void httpGet() {
        // Params are appended unchanged, so they must already be encoded, e.g. from toQuery(true,
        // ...).
        request("GET", TextUtils.isEmpty(params) ? url : url + "?" + params);
    }

    private void request(final String method, final String requestUrl) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final String result = send(method, requestUrl);
                // The Handler posts the result to the main looper, so callbacks may touch views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(result);
                    }
                });
            }
        });
    }

    private String send(String method, String requestUrl) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(requestUrl).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // Read on each call, so a cookie saved by one call is sent by the next.
            String cookie = SpUtil.getCookie(context);
            if (!TextUtils.isEmpty(cookie)) {
                connection.setRequestProperty("Cookie", cookie);
            }
            if ("POST".equals(method)) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    // Null params on a POST throw here; the catch below turns that into a failure
                    // answer.
                    out.write(params.getBytes("UTF-8"));
                }
            }
            // Reading the status sends the request, so the headers below are ready.
            int status = connection.getResponseCode();
            // The status line's entry has a null key, which equalsIgnoreCase rejects.
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                // header names are case-insensitive
                if ("Set-Cookie".equalsIgnoreCase(header.getKey()) && !header.getValue().isEmpty()) {
                    // Keeps only the first Set-Cookie and only its "name=value" part, e.g.
                    // "sid=abc; Path=/" saves "sid=abc". It replaces the stored cookie, even when
                    // the status is not 200.
                    SpUtil.setCookie(context, header.getValue().get(0).split(";")[0]);
                }
            }
            // A status other than 200 gives, e.g., {"code":"0","msg":"網絡錯誤: HTTP 500"} rather than
            // the error body.
            if (status != HttpURLConnection.HTTP_OK) {
                return failure("HTTP " + status);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            return body.toString("UTF-8");
        } catch (Exception e) {
            LogUtil.e(requestUrl + ": " + e);
            return failure(e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** An answer that JsonResultObject reads as failed, with the reason as its message. */
    private static String failure(String reason) {
        // quote escapes the reason's quotes and backslashes, so the answer stays valid JSON.
        return "{\"code\":\"0\",\"msg\":" + JSONObject.quote("網絡錯誤: " + reason) + "}";
    }

    /** Query text of the given keys and values, URL-encoded or as they are; nulls are left out. */
    public static String toQuery(boolean encode, Object... keyValues) {
        // Needs an even count of arguments, keys then values; an odd count throws
        // ArrayIndexOutOfBoundsException.
        StringBuilder query = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            if (keyValues[i + 1] == null) {
                continue;
            }
            String value = String.valueOf(keyValues[i + 1]);
            try {
                // The separator depends on what was already written, not on i, so skipped nulls
                // leave no stray "&". E.g. (true, "a", null, "b", "x y") gives "b=x+y". Keys are
                // never encoded.
                query.append(query.length() == 0 ? "" : "&").append(keyValues[i]).append('=')
                        .append(encode ? URLEncoder.encode(value, "UTF-8") : value);
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this is not expected to
                // run.
                throw new IllegalStateException(e);
            }
        }
        return query.toString();
    }
}
