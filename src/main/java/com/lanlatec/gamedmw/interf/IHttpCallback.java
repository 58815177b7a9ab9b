package com.lanlatec.gamedmw.interf;

/**
 * Told on the main thread of a server call's answer.
 */
public interface IHttpCallback {

    /**
     * The result is the server's body or HttpUtils' failure JSON, and it is never null.
     */
    void onResponse(String result);
}
