/*
 * Drives the login screen end to end: registering accounts, the email and password checks,
 * auto-login from stored credentials, visitor login, Facebook and Google sign-in through a stub
 * sign-in activity, the overlay permission prompt, and cancel. Each test reads its results from
 * three places: the host listener calls recorded in events as text, the latest toast, and the
 * SpUtil preferences. Accounts are registered fresh with unique emails, so a test does not rely on
 * accounts another test created.
 */
package com.lanlatec.gamedmw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.lanlatec.gamedmw.MainActivity;
import com.lanlatec.gamedmw.bean.ObjectManger;
import com.lanlatec.gamedmw.encrypt.DES;
import com.lanlatec.gamedmw.util.SpUtil;
import com.lanlatec.gamejar.HostObjectManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import stub.host.Host;
import stub.signin.SignInActivity;

public class LoginTest extends Host {

    /**
     * Counter shared by every test in the class; together with the nanoTime part, it makes each
     * registered email distinct within a run.
     */
    private static int accounts;

    /** Registers a new account through the Register screen; the Login screen then logs in with it. */
    static String register(Host host, String password) {
        // Example: on the third call, with System.nanoTime() % 100000 equal to 12345, the name is
        // player312345 followed by the test domain; the digits are joined, not added.
        String email = "player" + (++accounts) + System.nanoTime() % 100000 + "@mail.example.com";
        host.launch(MainActivity.class);
        host.click("btn_20pk_login");
        host.click("txt_register");
        // Ticks the terms agreement; without it, the register button only shows a toast, as the
        // register tests check.
        host.click("ll_agree");
        host.type("edt_email", email);
        host.type("edt_psw", password);
        host.type("edt_confirm_psw", password);
        // The register screen's button uses the same txt_register id as the login-screen link that
        // opened it.
        host.click("txt_register");
        // A successful registration returns all the way to MainActivity; the register test shows
        // that it also reports onLoginSuccess and remembers the email and encrypted password.
        host.await(() -> host.current() instanceof MainActivity);
        return email;
    }

    private void openLogin() {
        launch(MainActivity.class);
        click("btn_20pk_login");
    }

    private void login(String email, String password) {
        type("edt_email", email);
        type("edt_psw", password);
        click("txt_login");
    }

    /**
     * Sends the IME done action from the password field, which must run the same checks as the
     * login button; settle lets the toast appear before the assertion reads it.
     */
    private void pressDone() {
        ((TextView) view("edt_psw")).onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
    }

    /**
     * Returns an empty string instead of throwing when no listener call has been recorded yet.
     */
    private String lastEvent() {
        return events.isEmpty() ? "" : events.get(events.size() - 1);
    }

    @Test
    public void emailLoginTellsTheHostStoresTheUserAndCloses() {
        String email = register(this, "secret123");
        events.clear();
        // Registration remembered both the email and the password; blanking only the password
        // stops the automatic login, so the form opens with the email filled in.
        SpUtil.setPsw(app, "");
        openLogin();
        assertEquals(email, ((TextView) view("edt_email")).getText().toString());
        // The login button stays unclickable while the password field is empty.
        assertFalse(view("txt_login").isClickable());
        // With an email remembered, auto-login starts ticked, so this click unticks it; that is
        // why the stored email is empty at the end.
        click("ll_auto_login");
        login(email, "secret123");
        await(() -> current() instanceof MainActivity);
        String uid = ObjectManger.getInstance().getUserInfoBean().getUid();
        // The host listener must have received exactly the uid that the SDK now holds.
        assertEquals("onLoginSuccess " + uid, lastEvent());
        // Login also hands the same user to HostObjectManager for payment.
        assertEquals(uid, HostObjectManager.getInstance().getPayUserInfo().getUid());
        assertEquals("登錄成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", SpUtil.getEmail(app));
    }

    @Test
    public void autoLoginRemembersTheAccountAndLogsInByItself() throws Exception {
        String email = register(this, "secret123");
        // With no email remembered, auto-login starts unticked, so the click below turns it on.
        SpUtil.setEmail(app, "");
        events.clear();
        openLogin();
        click("ll_auto_login");
        login(email, "secret123");
        await(() -> current() instanceof MainActivity);
        assertEquals(email, SpUtil.getEmail(app));
        // The password is stored in its DES.encryptDesNoIps form, so comparing the two proves it
        // was remembered.
        assertEquals(DES.encryptDesNoIps("secret123"), SpUtil.getPsw(app));

        // With both the email and the password remembered, opening login again signs in without
        // the form.
        click("btn_20pk_login");
        // events was cleared before the first login, so a size of two means exactly one more
        // listener call.
        await(() -> current() instanceof MainActivity && events.size() == 2);
        assertTrue(lastEvent().startsWith("onLoginSuccess"));
    }

    @Test
    public void loginChecksEmailAndPasswordBeforeAskingTheServer() {
        openLogin();
        // Each step below fixes one field, so the next check's toast shows in turn: empty email,
        // malformed email, empty password, then an invalid password.
        pressDone();
        assertEquals("郵箱不能爲空", ShadowToast.getTextOfLatestToast());
        type("edt_email", "not-an-email");
        pressDone();
        assertEquals("郵箱不正塙", ShadowToast.getTextOfLatestToast());
        type("edt_email", "someone@mail.example.com");
        pressDone();
        assertEquals("密碼不能爲空", ShadowToast.getTextOfLatestToast());
        // A password containing a space passes the empty check but is rejected; the button is used
        // here, so it must run the same checks as the done action.
        type("edt_psw", "a b");
        click("txt_login");
        assertEquals("密碼不合法", ShadowToast.getTextOfLatestToast());
        // No listener call at all: every failure in this test is reported by toast alone.
        assertTrue(events.isEmpty());
    }

    @Test
    public void wrongPasswordAndUnknownAccountReachOnLoginFailed() {
        String email = register(this, "secret123");
        events.clear();
        SpUtil.setEmail(app, "");
        openLogin();
        // A wrong password, and then an unknown email, each give onLoginFailed with code 2 and a
        // message, and the screen stays open for another try.
        login(email, "secret124");
        await(() -> events.size() == 1);
        assertEquals("onLoginFailed 2 密碼錯誤", lastEvent());
        assertTrue(current() instanceof Login20pkActivity);
        login("nobody@mail.example.com", "secret123");
        await(() -> events.size() == 2);
        assertEquals("onLoginFailed 2 帳號不存在", lastEvent());
    }

    @Test
    public void withoutTheOverlayPermissionItAsksForIt() {
        // With overlay drawing denied, login stops at a dialog instead of going on.
        ShadowSettings.setCanDrawOverlays(false);
        openLogin();
        login("someone@mail.example.com", "secret123");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // button1 is the dialog's positive button; it must start the system overlay-permission
        // settings screen, the first intent recorded in outside.
        click("button1");
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, outside.get(0).getAction());
        // Nothing reaches the host while the permission is missing.
        assertTrue(events.isEmpty());
    }

    @Test
    public void visitorLoginUsesTheDeviceIdAndGetsTheSameUidAgain() {
        openLogin();
        // Visitor login needs no input; a second visitor login must report the same uid as the
        // first.
        click("txt_visitor_login");
        await(() -> current() instanceof MainActivity);
        String first = lastEvent();
        assertTrue(first.startsWith("onLoginSuccess "));
        click("btn_20pk_login");
        click("txt_visitor_login");
        await(() -> events.size() == 2);
        // Identical event text means the same uid came back.
        assertEquals(first, lastEvent());
    }

    /**
     * Opens login, taps a provider icon, then answers the stub SignInActivity by typing the
     * account id and pressing its positive button.
     */
    private void signIn(String image, String accountId) {
        openLogin();
        click(image);
        assertTrue(current() instanceof SignInActivity);
        type("edit", accountId);
        click("button1");
    }

    @Test
    public void facebookLoginPostsTheAccountAndAFailedSignInFails() {
        signIn("img_facebook", "fb-1001");
        await(() -> current() instanceof MainActivity);
        assertTrue(lastEvent().startsWith("onLoginSuccess "));
        // An empty account id makes the sign-in fail, which reaches the host as code 2 with the
        // stub's reason.
        signIn("img_facebook", "");
        await(() -> events.size() == 2);
        assertEquals("onLoginFailed 2 no account id", lastEvent());
        assertTrue(current() instanceof Login20pkActivity);
    }

    @Test
    public void googleLoginPostsTheAccountAndACancelledSignInFails() {
        signIn("img_google", "g-2002");
        await(() -> current() instanceof MainActivity);
        String uid = lastEvent();
        assertTrue(uid.startsWith("onLoginSuccess "));
        // The first sign-in returned to MainActivity, so openLogin launches it again before
        // opening login.
        openLogin();
        click("img_google");
        // button2 is the negative button, which cancels sign-in; the login screen stays open, and
        // the host gets onLoginFailed rather than onLoginCancel.
        click("button2");
        assertEquals(Login20pkActivity.class, current().getClass());
        assertEquals("onLoginFailed 2 1: sign-in cancelled", lastEvent());
    }

    @Test
    public void googleLoginNeedsTheHostsServerClientId() {
        // An empty client id stops Google sign-in with a toast before the sign-in screen opens.
        HostObjectManager.getInstance().setGoogleserverClientId("");
        openLogin();
        click("img_google");
        assertEquals("server_client_id 为空", ShadowToast.getTextOfLatestToast());
        assertTrue(current() instanceof Login20pkActivity);
    }

    @Test
    public void logoShowsTheVersionAndBackCancels() {
        openLogin();
        // Tapping the logo toasts the SDK version string.
        click("img_20pk");
        assertEquals("2.0.0", ShadowToast.getTextOfLatestToast());
        // Back reports onLoginCancel with code 1, unlike the failure paths, which use 2, and it
        // returns to the main screen.
        back();
        assertEquals("onLoginCancel 1 取消登录", lastEvent());
        assertTrue(current() instanceof MainActivity);
        assertEquals(View.VISIBLE, view("btn_20pk_login").getVisibility());
    }
}
