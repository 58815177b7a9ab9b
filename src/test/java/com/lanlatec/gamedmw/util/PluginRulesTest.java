/*
 * Checks small plugin utilities by what they visibly do: DES text round trips, the email and
 * login-password patterns, the alpha fade helpers, how JsonResultObject judges success and toasts
 * failures, the HTTP helper's failure path, and reading the market name from the APK's zip
 * comment. Each test runs on Robolectric through Host, which starts the local account server and
 * resets the plugin's shared state before every test.
 */
package com.lanlatec.gamedmw.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;

import com.lanlatec.gamedmw.bean.JsonResultObject;
import com.lanlatec.gamedmw.encrypt.DES;
import com.lanlatec.gamedmw.interf.IHttpCallback;
import com.lanlatec.gamedmw.net.HttpUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stub.host.Host;

public class PluginRulesTest extends Host {

    @Test
    public void desRoundTripsWithTheDefaultKeyAndRefusesOtherText() throws Exception {
        String encrypted = DES.encryptDesNoIps("secret123");
        assertNotEquals("secret123", encrypted);
        assertEquals("secret123", DES.decrypt3DesNOIps(encrypted, ""));
        // Decrypting with a different key gives an empty string rather than throwing, and so does
        // text below that is not Base64.
        assertEquals("", DES.decrypt3DesNOIps(encrypted, "another24ByteDesedeKey!!"));
        assertEquals("", DES.decrypt3DesNOIps("not base64 at all", ""));
    }

    @Test
    public void emailAndPasswordRules() {
        assertTrue(PatternUtil.isEmail("first.last+tag@mail.example.com"));
        // A domain without a dot after the at sign is refused, and so is a space in the local
        // part.
        assertFalse(PatternUtil.isEmail("first@example"));
        assertFalse(PatternUtil.isEmail("first example@mail.com"));
        // The login rule takes 6 to 20 characters: five fails, six and twenty pass, twenty-one
        // fails, and a space is refused.
        assertFalse(PatternUtil.isValidLogin("abc12"));
        assertTrue(PatternUtil.isValidLogin("abc123"));
        assertTrue(PatternUtil.isValidLogin("abcdefghij0123456789"));
        assertFalse(PatternUtil.isValidLogin("abcdefghij0123456789x"));
        assertFalse(PatternUtil.isValidLogin("abc 123"));
    }

    @Test
    public void aFadeInShowsTheViewThatAFadeOutHid() {
        View view = new View(app);
        AnimUtil.closeAnimAlpha(view);
        // The fade-out hides the view only once its animation has run, so the main looper is first
        // advanced 400 ms.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, view.getVisibility());
        // The fade-in makes the view visible at once but starts it at alpha 0, and the looper is
        // not advanced here, so the alpha is still 0.
        AnimUtil.openAnimAlpht(view);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(0, view.getAlpha(), 0);
    }

    @Test
    public void aResultIsASuccessOnlyWithCodeOneAndOtherwiseToastsItsMessage() {
        // Success needs code "1"; getVaule reads keys inside the data object and gives null for a
        // missing one.
        JsonResultObject ok = new JsonResultObject("{\"code\":\"1\",\"msg\":\"ok\",\"data\":{\"vp\":\"v-1\"}}");
        assertTrue(ok.isSuccess(app));
        assertEquals("v-1", ok.getVaule("vp"));
        assertNull(ok.getVaule("uid"));
        // A failed result toasts its msg, and text that is not JSON also counts as a failure.
        assertFalse(new JsonResultObject("{\"code\":\"0\",\"msg\":\"密碼錯誤\"}").isSuccess(app));
        assertEquals("密碼錯誤", ShadowToast.getTextOfLatestToast());
        assertFalse(new JsonResultObject("<html>busy</html>").isSuccess(app));
    }

    @Test
    public void aFailedRequestStillCallsBackOnTheMainThreadAsAFailure() throws Exception {
        int closedPort;
        // Binding port 0 and then closing the socket leaves a port nobody listens on, so the
        // request fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // One-element arrays let the anonymous callback hand its results back to the test.
        final String[] result = new String[1];
        final boolean[] onMainThread = new boolean[1];
        HttpUtils.getHttpUtil("http://127.0.0.1:" + closedPort + "/api/login", "{}", app, new IHttpCallback() {
            @Override
            public void onResponse(String response) {
                result[0] = response;
                onMainThread[0] = Looper.myLooper() == Looper.getMainLooper();
            }
        }).httpPost();
        // await keeps settling the main looper until the callback has run, which is where the test
        // expects it to arrive.
        await(() -> result[0] != null);
        assertTrue(onMainThread[0]);
        // The text handed back for a failure still parses as an unsuccessful result, and its toast
        // starts with the network-error prefix checked below.
        assertFalse(new JsonResultObject(result[0]).isSuccess(app));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("網絡錯誤"));
    }

    @Test
    public void theMarketIsTheApksZipCommentAndNullWithoutOne() throws Exception {
        File apk = File.createTempFile("plugin", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[]{1, 2, 3});
            // PackerNg reads the market from the archive's zip comment; pointing sourceDir at this
            // temp file makes it the app's APK.
            zip.setComment("googleplay");
        }
        app.getApplicationInfo().sourceDir = apk.getPath();
        assertEquals("googleplay", PackerNg.getMarket(app));
        // Rewriting the file without a comment makes getMarket give null.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
        }
        assertNull(PackerNg.getMarket(app));
        apk.delete();
    }
}
