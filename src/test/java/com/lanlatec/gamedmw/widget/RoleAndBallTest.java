/*
 * Drives role submission and the floating ball through Host: MainActivity's commit button after a
 * visitor login, the overlay window that holds the ball, its menu and drag snapping, the menu
 * pages shown in WebActivity, and the ball leaving when another activity takes the screen. The
 * ball is found as the TYPE_APPLICATION_OVERLAY window that Host reports, so the overlay count is
 * the number of balls shown. The host's listener calls arrive in events as strings, which the
 * tests compare.
 */
package com.lanlatec.gamedmw.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lanlatec.gamedmw.MainActivity;
import com.lanlatec.gamedmw.R;
import com.lanlatec.gamedmw.activity.Login20pkActivity;
import com.lanlatec.gamedmw.activity.WebActivity;
import com.lanlatec.gamedmw.bean.ObjectManger;
import com.lanlatec.gamedmw.bean.UserInfoBean;
import com.lanlatec.gamedmw.net.DmwSdkApi;
import com.lanlatec.gamedmw.util.RoleInfoUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stub.host.Host;

public class RoleAndBallTest extends Host {

    /** Logs in as a visitor and submits MainActivity's role; the ball comes up. */
    private View loginAndSubmit() {
        launch(MainActivity.class);
        click("btn_20pk_login");
        click("txt_visitor_login");
        // The visitor login is answered by the account server, so the test waits until
        // MainActivity is back on top before committing.
        await(() -> current() instanceof MainActivity);
        click("btn_commit");
        // The ball is added only when the submit answer arrives, so this waits for exactly one
        // overlay.
        await(() -> overlays().size() == 1);
        return overlays().get(0);
    }

    private void touch(View view, int action, float x, float y) {
        // Down time and event time are both the current uptime, and the event goes straight to the
        // view, so its touch handling sees x and y as given.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void submitWithoutALoggedInUserFails() {
        launch(MainActivity.class);
        click("btn_commit");
        // The failure is already recorded once the click settles, with no wait for the server, and
        // no ball is added.
        assertEquals("[onSubmitFail uid为空]", events.toString());
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void submitSucceedsAndOnlyTheFirstSubmitOfALoginShowsTheBall() {
        View ball = loginAndSubmit();
        assertTrue(events.contains("onSubmitSuccess"));
        assertTrue(ball instanceof FloatingBallView);
        // A second submit in the same login reports success again, yet after its event and a
        // further 300 ms there is still just one ball.
        click("btn_commit");
        await(() -> events.lastIndexOf("onSubmitSuccess") > events.indexOf("onSubmitSuccess"));
        settleFor(300);
        assertEquals(1, overlays().size());
    }

    @Test
    public void aServerErrorReachesOnSubmitFailWithItsMessage() {
        launch(MainActivity.class);
        UserInfoBean stranger = new UserInfoBean();
        stranger.setUid("0");
        ObjectManger.getInstance().setUserInfoBean(stranger);
        click("btn_commit");
        await(() -> !events.isEmpty());
        assertEquals("[onSubmitFail 用戶不存在]", events.toString());
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void theBallTogglesItsMenuSnapsToTheNearerEdgeAndShrinks() {
        View ball = loginAndSubmit();
        ImageView button = ball.findViewById(R.id.img_float_button);
        View menu = ball.findViewById(R.id.ll_float_window);
        // After a second of idle time the button shows the buoy-off image.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(R.mipmap.ic_20pk_buoy_off, shadowOf(button.getDrawable()).getCreatedFromResId());

        // The first tap shows the menu at once; the second hides it only after its close
        // animation, hence the second advance.
        button.performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        button.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, menu.getVisibility());

        // A drag right by 0.6 of the screen width ends nearer the right edge and snaps to x =
        // screenW; a drag left by 0.9 of the width ends nearer the left and snaps to 0.
        int screenW = ((FloatingBallView) ball).screenW;
        touch(button, MotionEvent.ACTION_DOWN, 10, 200);
        // Pressing switches the button to the buoy-on image before it has moved at all.
        assertEquals(R.mipmap.ic_20pk_buoy_on, shadowOf(button.getDrawable()).getCreatedFromResId());
        touch(button, MotionEvent.ACTION_MOVE, 10 + screenW * 0.6f, 260);
        touch(button, MotionEvent.ACTION_UP, 10 + screenW * 0.6f, 260);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.getLayoutParams();
        assertEquals(screenW, params.x);
        touch(button, MotionEvent.ACTION_DOWN, 300, 200);
        touch(button, MotionEvent.ACTION_MOVE, 300 - screenW * 0.9f, 200);
        touch(button, MotionEvent.ACTION_UP, 300 - screenW * 0.9f, 200);
        assertEquals(0, params.x);
    }

    @Test
    public void aMenuItemOpensItsPageAndTheBallComesBackWhenItCloses() {
        View ball = loginAndSubmit();
        // The news item opens WebActivity with type 3, and its page URL carries the user's uid and
        // the role id 466 that MainActivity submits.
        ball.findViewById(R.id.ll_news).performClick();
        settle();
        assertTrue(current() instanceof WebActivity);
        assertEquals(3, current().getIntent().getIntExtra("type", 0));
        String url = shadowOf((android.webkit.WebView) view("web_content")).getLastLoadedUrl();
        assertTrue(url, url.startsWith(DmwSdkApi.getWebPage(3) + "?uid=") && url.contains("&role_id=466&"));
        // The ball is gone while WebActivity is on top and returns once back closes it, with the
        // pw status left at 0.
        assertTrue(overlays().isEmpty());
        back();
        assertTrue(current() instanceof MainActivity);
        assertEquals(1, overlays().size());
        assertEquals(0, ObjectManger.getInstance().getPwStatus());

        // With no role info, the user item only toasts, so MainActivity stays on top and the ball
        // stays shown.
        RoleInfoUtil.getInstance().setRoleInfoBean(null);
        ball.findViewById(R.id.ll_user).performClick();
        settle();
        assertEquals("请先提交游戏角色信息", ShadowToast.getTextOfLatestToast());
        assertTrue(current() instanceof MainActivity);
        assertEquals(1, overlays().size());
    }

    @Test
    public void theBallLeavesWithAnOutsideActivityAndANewLoginScreenRemovesIt() {
        loginAndSubmit();
        // An ordinary activity outside the plugin takes the ball away when it is paused and
        // stopped, and brings it back when restarted.
        ActivityController<Activity> outsider = Robolectric.buildActivity(Activity.class).setup();
        outsider.pause().stop();
        assertTrue(overlays().isEmpty());
        outsider.restart();
        assertEquals(1, overlays().size());
        // Opening the 20pk login screen removes the ball.
        click("btn_20pk_login");
        assertTrue(current() instanceof Login20pkActivity);
        assertTrue(overlays().isEmpty());
    }
}
