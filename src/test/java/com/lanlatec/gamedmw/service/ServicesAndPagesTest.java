/*
 * Tests the floating-ball services and the event web page. Each ball service must run in the
 * foreground with a fixed notification and add exactly one overlay view. The old service also has
 * a menu and show and hide calls, and it opens the event page; the page's request carries a
 * signature built from the current user.
 */
package com.lanlatec.gamedmw.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.lanlatec.gamedmw.MainActivity;
import com.lanlatec.gamedmw.R;
import com.lanlatec.gamedmw.activity.EventActivity;
import com.lanlatec.gamedmw.activity.WebTestActivity;
import com.lanlatec.gamedmw.bean.ObjectManger;
import com.lanlatec.gamedmw.bean.UserInfoBean;
import com.lanlatec.gamedmw.encrypt.AES;
import com.lanlatec.gamedmw.encrypt.DES;
import com.lanlatec.gamedmw.net.DmwSdkApi;
import com.lanlatec.gamedmw.util.AppInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import stub.host.Host;

public class ServicesAndPagesTest extends Host {

    /**
     * Checks that the service exists, that its latest foreground notification has the expected
     * title and text, and that exactly one overlay is showing.
     */
    private void assertForegroundWithBall(Service service) {
        assertNotNull(service);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("20PK Game SDK", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("懸浮球服務", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(1, overlays().size());
    }

    @Test
    public void theOldBallServiceRunsFromBothButtonsBeforeAnyLoginAndStopsWithTheMainScreen() {
        launch(MainActivity.class);
        click("btn_test");
        assertForegroundWithBall(service(FloatWindowServiceOld.class));
        // Leaving the main screen stops the service and removes its overlay.
        back();
        assertNull(service(FloatWindowServiceOld.class));
        assertTrue(overlays().isEmpty());

        launch(MainActivity.class);
        click("btn_test2");
        assertForegroundWithBall(service(FloatWindowServiceOld.class));
        View ball = overlays().get(0);
        // A down and then an up at the same point count as a tap, which opens the ball's menu.
        ball.findViewById(R.id.img_float_button).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ball.findViewById(R.id.img_float_button).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(View.VISIBLE, ball.findViewById(R.id.ll_float_window).getVisibility());
        // No role info has been submitted yet, so the user entry only shows a toast and adds no
        // overlay.
        ball.findViewById(R.id.ll_user).performClick();
        assertEquals("请先提交游戏角色信息", ShadowToast.getTextOfLatestToast());
        assertEquals(1, overlays().size());
        // Showing the ball while it is already shown keeps one overlay, not two.
        service(FloatWindowServiceOld.class).showFloateWindow();
        assertEquals(1, overlays().size());
        service(FloatWindowServiceOld.class).hideFloateWindow();
        assertTrue(overlays().isEmpty());
        // Empties the process list that ActivityManager reports and pauses and stops a throwaway
        // activity; showing the ball must still add the overlay under these conditions.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        service(FloatWindowServiceOld.class).showFloateWindow();
        assertEquals(1, overlays().size());
    }

    @Test
    public void theForegroundBallServiceShowsTheBallAndBackStopsIt() {
        launch(MainActivity.class);
        click("btn_test3");
        assertForegroundWithBall(service(FloatWindowService.class));
        back();
        assertNull(service(FloatWindowService.class));
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void theEventPageSendsTheSignedUserAndItsScriptClosesIt() throws Exception {
        UserInfoBean user = new UserInfoBean();
        user.setUid("10001");
        // The fixed uid set here fills the childAccount, gameuser and username fields of the
        // expected signature.
        ObjectManger.getInstance().setUserInfoBean(user);
        launch(MainActivity.class);
        click("btn_test");
        service(FloatWindowServiceOld.class).goToEventActivity();
        // The event page opens after a delay, so the main looper is advanced two seconds first.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        settle();
        assertTrue(current() instanceof EventActivity);

        WebView web = (WebView) view("web_content");
        assertEquals(DmwSdkApi.getEventPage(), shadowOf(web).getLastLoadedUrl());
        AppInfo appInfo = AppInfo.getInstance(app);
        // Rebuilds the expected JSON: the uid three times, an empty token, and the app id, SDK
        // version and channel from AppInfo.
        JSONObject signed = new JSONObject().put("childAccount", "10001").put("token", "")
                .put("appid", appInfo.getAppId()).put("version", appInfo.getSdkVersion())
                .put("gameuser", "10001").put("username", "10001").put("pf", appInfo.getChannel());
        // The header is the JSON string encrypted with DES.encryptDesNoIps and then with AES;
        // since whole strings are compared, the field order and every value must match.
        assertEquals(AES.Encrypt(DES.encryptDesNoIps(signed.toString())),
                shadowOf(web).getLastAdditionalHttpHeaders().get("signature"));

        // The page's myjs script object exposes finish, which closes the page.
        callScript(web, "myjs", "finish");
        assertTrue(current() instanceof MainActivity);
    }

    @Test
    public void theWebTestButtonOpensTheEventPage() {
        launch(MainActivity.class);
        // The web test button loads the same event URL, this time in WebTestActivity.
        click("btn_web_test");
        assertTrue(current() instanceof WebTestActivity);
        assertEquals(DmwSdkApi.getEventPage(), shadowOf((WebView) view("web_content")).getLastLoadedUrl());
    }
}
