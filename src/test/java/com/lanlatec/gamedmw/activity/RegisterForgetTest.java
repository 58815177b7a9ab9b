/*
 * Covers the register screen (its checks, the password toggle and the terms page) and the
 * forgotten-password flow that uses a mailed code. Accounts come from LoginTest.register. The
 * reset code is read from text printed to standard output, captured only while the code is
 * requested.
 */
package com.lanlatec.gamedmw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.TextView;

import com.lanlatec.gamedmw.MainActivity;
import com.lanlatec.gamedmw.encrypt.DES;
import com.lanlatec.gamedmw.util.SpUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.host.Host;

public class RegisterForgetTest extends Host {

    @Test
    public void registerRemembersTheAccountAndLoginUsesIt() throws Exception {
        String email = LoginTest.register(this, "secret123");
        // Registration remembers the email and the DES.encryptDesNoIps form of the password, and
        // the first host event is a login success.
        assertEquals(email, SpUtil.getEmail(app));
        assertEquals(DES.encryptDesNoIps("secret123"), SpUtil.getPsw(app));
        assertTrue(events.get(0).startsWith("onLoginSuccess "));
    }

    private void openRegister(String email, String password, String confirm) {
        launch(MainActivity.class);
        click("btn_20pk_login");
        click("txt_register");
        type("edt_email", email);
        type("edt_psw", password);
        type("edt_confirm_psw", confirm);
    }

    @Test
    public void registerNeedsAgreementEqualPasswordsAndAFreeEmail() {
        String taken = LoginTest.register(this, "secret123");
        // Clearing the remembered email stops the new account from logging in by itself when login
        // opens.
        SpUtil.setEmail(app, "");
        // Starts with the agreement unticked and mismatched passwords, so each click below fails
        // on the next check in turn: agreement, then matching passwords, then the taken email.
        openRegister(taken, "secret123", "secret124");
        click("txt_register");
        // Toast for the unticked agreement.
        assertEquals("\u8acb\u95b2\u8b80\u658c\u540c\u610f20PK\u670d\u52d9\u689d\u6b3e", ShadowToast.getTextOfLatestToast());
        click("ll_agree");
        click("txt_register");
        assertEquals("兩次輸入的密碼不一致", ShadowToast.getTextOfLatestToast());
        type("edt_confirm_psw", "secret123");
        click("txt_register");
        // The taken-email answer arrives later, so the test waits for the toast instead of
        // checking it at once.
        await(() -> "郵箱已被註冊".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(current() instanceof Register20pkActivity);
    }

    @Test
    public void registerShowsThePasswordAndTheTerms() {
        openRegister("", "secret123", "");
        // Each click toggles: first the password shows through HideReturnsTransformationMethod,
        // then it hides again with PasswordTransformationMethod.
        click("ll_show_psw");
        assertTrue(((TextView) view("edt_psw")).getTransformationMethod() instanceof HideReturnsTransformationMethod);
        click("ll_show_psw");
        assertTrue(((TextView) view("edt_psw")).getTransformationMethod() instanceof PasswordTransformationMethod);
        // The terms link opens the terms page, whose text view reuses the txt_service_terms id;
        // txt_agree there returns to register.
        click("txt_service_terms");
        assertTrue(current() instanceof ServiceTerms20pkActivity);
        assertTrue(((TextView) view("txt_service_terms")).getText().toString().startsWith("本契約是由20PK遊戲平台會員"));
        click("txt_agree");
        assertTrue(current() instanceof Register20pkActivity);
    }

    private void openForget(String email) {
        launch(MainActivity.class);
        click("btn_20pk_login");
        click("txt_forget");
        type("edt_email", email);
    }

    /** Asks for a code, as the user does, and reads it from the mail the server prints. */
    private String getMailedCode(String email) {
        // System.out is swapped for a buffer only while the code is requested, and it is restored
        // in finally even if the wait fails.
        PrintStream out = System.out;
        ByteArrayOutputStream mail = new ByteArrayOutputStream();
        // Autoflush is true, so printed lines reach the buffer without an explicit flush.
        System.setOut(new PrintStream(mail, true));
        try {
            click("txt_get_code");
            await(() -> "驗證碼已發送到郵箱".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setOut(out);
        }
        // The email is quoted so its dots match literally; group 1 is the run of digits after the
        // label.
        Matcher code = Pattern.compile("mail to " + Pattern.quote(email) + ": verification code (\\d+)").matcher(mail.toString());
        assertTrue(mail.toString(), code.find());
        return code.group(1);
    }

    @Test
    public void passwordResetWithTheMailedCodeEndsOnSuccess() {
        String email = LoginTest.register(this, "secret123");
        SpUtil.setEmail(app, "");
        openForget(email);
        // Chooses the bind-email option in the type selector before asking for the code.
        click("txt_type_select");
        click("txt_bind_email");
        String code = getMailedCode(email);
        type("edt_psw", "newpass456");
        type("edt_confirm_psw", "newpass456");
        // The set button stays unclickable until a code is typed.
        assertFalse(view("txt_set_psw").isClickable());
        type("edt_code", code);
        click("txt_set_psw");
        await(() -> current() instanceof Success20pkActivity);
        // The success screen moves on after a delay; advancing the main looper three seconds and
        // then settling lands on the login screen.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        settle();
        assertTrue(current() instanceof Login20pkActivity);

        // Logging in with the new password shows that the reset took effect.
        events.clear();
        type("edt_email", email);
        type("edt_psw", "newpass456");
        click("txt_login");
        await(() -> !events.isEmpty());
        assertTrue(events.get(0).startsWith("onLoginSuccess "));
    }

    @Test
    public void passwordResetNeedsACodeFirstAndTheRightOne() {
        String email = LoginTest.register(this, "secret123");
        SpUtil.setEmail(app, "");
        openForget(email);
        type("edt_psw", "newpass456");
        type("edt_confirm_psw", "newpass456");
        // Any code is refused with a toast until a code has been requested.
        type("edt_code", "000000");
        click("txt_set_psw");
        assertEquals("請先獲取驗證碼!", ShadowToast.getTextOfLatestToast());
        String code = getMailedCode(email);
        // Picks a code that surely differs from the mailed one: 999999, or 999998 when 999999 was
        // mailed.
        type("edt_code", code.equals("999999") ? "999998" : "999999");
        click("txt_set_psw");
        await(() -> "驗證碼錯誤".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(current() instanceof Forget20pkActivity);
    }
}
