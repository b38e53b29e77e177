/*
 * Covers registering, the e-mail code, the forgotten-password reset, visitor login, e-mail binding
 * and the protocol pages, each reached from the login dialog, or from the quick dialog when
 * history exists. Fields are filled with type and controls are clicked through
 * LoginJobsTest.press, which insists that a control is enabled. Local refusals are read through
 * tipAfterClick from the BKTipDialog they open, and are compared with the app's string resources
 * looked up by name. SdkState.loginBean and the server's emailVerify switch live beyond a single
 * test, so the @Before hook clears the first and the @After hook resets the second.
 */
package com.miroza.ui.dialog;

import static com.miroza.ui.dialog.LoginJobsTest.press;
import static com.miroza.ui.dialog.LoginJobsTest.serverAccount;
import static com.miroza.ui.dialog.LoginJobsTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.TextView;

import com.miroza.GameTestBase;
import com.miroza.data.LoginInfo;
import com.miroza.plugin.manager.HistoryManager;
import com.miroza.protocol.bean.LoginHistoryBean;
import com.miroza.state.SdkState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Map;

public class RegisterJobsTest extends GameTestBase {

    @Before
    public void noCachedVisitor() {
        // SdkState is static, so a login bean left by an earlier test would otherwise still be
        // present.
        SdkState.loginBean = null;
    }

    @After
    public void emailVerifyOff() {
        server.emailVerify = false;
    }

    @Test
    public void registerRefusesBadInputWithTipsThenLogsIn() {
        initGame();
        Result<LoginInfo> result = login();
        BKLoginDialog login = waitForDialog(BKLoginDialog.class);
        press(login, "act_login_register");
        BKRegisterDialog register = waitForDialog(BKRegisterDialog.class);
        // With emailVerify off, the code row stays hidden.
        assertEquals(View.GONE, view(register, "act_register_code_root").getVisibility());
        // Each fill corrects the previous fault, so the tips show the order of the checks: account
        // length, then password length, then matching passwords, then agreement.
        fillRegister(register, "short", "secret1", "secret1");
        assertEquals(string("miroza_account_small"), tipAfterClick(register, "act_register_register"));
        fillRegister(register, "new@example.com", "12345", "12345");
        assertEquals(string("miroza_pwd_small"), tipAfterClick(register, "act_register_register"));
        fillRegister(register, "new@example.com", "secret1", "secret2");
        assertEquals(string("miroza_pwd_defferent"), tipAfterClick(register, "act_register_register"));
        fillRegister(register, "new@example.com", "secret1", "secret1");
        assertEquals(string("miroza_protocol_agree"), tipAfterClick(register, "act_register_register"));
        // None of the local refusals answers the game's listener.
        assertFalse(result.answered);

        ((CheckBox) view(register, "act_register_select")).setChecked(true);
        press(register, "act_register_register");
        result.await();
        assertTrue(result.success);
        assertFalse(register.isShowing());
        assertFalse(login.isShowing());
        // A successful register closes both dialogs and leaves the new account, with the server's
        // uid, as the newest history record.
        assertEquals("new@example.com", HistoryManager.getInstance().getLastest().getUserName());
        assertEquals(result.value.getUid(), HistoryManager.getInstance().getLastest().getUid());
    }

    @Test
    public void registerWithTheEmailCodeWhenTheServerAsksForIt() {
        server.emailVerify = true;
        initGame();
        Result<LoginInfo> result = login();
        press(waitForDialog(BKLoginDialog.class), "act_login_register");
        BKRegisterDialog register = waitForDialog(BKRegisterDialog.class);
        // With emailVerify on, the code row shows and registering without a code is refused.
        assertEquals(View.VISIBLE, view(register, "act_register_code_root").getVisibility());
        fillRegister(register, "code@example.com", "secret1", "secret1");
        ((CheckBox) view(register, "act_register_select")).setChecked(true);
        assertEquals(string("miroza_input_code"), tipAfterClick(register, "act_register_register"));

        press(register, "act_register_send_code");
        // The code is read from the server once it has recorded one for the address.
        waitFor("the e-mail code", () -> server.getCode("code@example.com") != null);
        // Typing during the resend countdown does not enable send again.
        type(register, "act_register_email", "code@example.com");
        assertFalse(view(register, "act_register_send_code").isEnabled());
        type(register, "act_register_code", "wrong");
        press(register, "act_register_register");
        waitForToast("Wrong verification code");
        // After the wrong-code refusal, the real code completes the same dialog.
        type(register, "act_register_code", server.getCode("code@example.com"));
        press(register, "act_register_register");
        result.await();
        assertTrue(result.success);
    }

    @Test
    public void forgotPasswordResetsItByEmailCodeAndTheNewOneLogsIn() {
        serverAccount("forgot@example.com", "oldpass1");
        initGame();
        // A history record makes login open the quick dialog, and "other" then leads to the login
        // dialog.
        HistoryManager.getInstance().update(new LoginHistoryBean("forgot@example.com", "oldpass1", 1L, "1", "1", "j"));
        Result<LoginInfo> result = login();
        press(waitForDialog(BKQuickDialog.class), "act_quick_other");
        BKLoginDialog login = waitForDialog(BKLoginDialog.class);
        press(login, "act_login_forget_pwd");
        BKForgetPwdDialog forgot = waitForDialog(BKForgetPwdDialog.class);
        // Opening the reset hides the login root instead of closing the dialog.
        assertEquals(View.GONE, view(login, "act_login_root").getVisibility());
        // Send stays disabled until an account is typed.
        assertFalse(view(forgot, "act_forget_send_code").isEnabled());
        type(forgot, "act_forget_account", "forgot@example.com");
        press(forgot, "act_forget_send_code");
        waitFor("the e-mail code", () -> server.getCode("forgot@example.com") != null);
        // Alter stays disabled while the code field is empty.
        assertFalse(view(forgot, "act_forget_alter").isEnabled());
        type(forgot, "act_forget_code", server.getCode("forgot@example.com"));
        // Typing the code does not re-enable send during the countdown.
        assertFalse(view(forgot, "act_forget_send_code").isEnabled());
        type(forgot, "act_forget_pwd", "newpass1");
        type(forgot, "act_forget_pwd_again", "newpass2");
        // Mismatched new passwords are refused locally with a tip.
        assertEquals(string("miroza_pwd_defferent"), tipAfterClick(forgot, "act_forget_alter"));
        type(forgot, "act_forget_pwd_again", "newpass1");
        press(forgot, "act_forget_alter");
        waitFor("the reset", () -> !forgot.isShowing());
        assertEquals(View.VISIBLE, view(login, "act_login_root").getVisibility());
        // The reset closes its dialog, shows the login root again and stores the new password in
        // history, while the game is still waiting for its answer.
        assertEquals("newpass1", HistoryManager.getInstance().getLastest().getPwd());
        assertFalse(result.answered);

        type(login, "act_login_email", "forgot@example.com");
        type(login, "act_login_pwd", "newpass1");
        press(login, "act_login_login");
        result.await();
        assertTrue(result.success);
    }

    @Test
    public void visitorLoginNeedsTheAgreementThenEntersTheGame() {
        initGame();
        Result<LoginInfo> result = login();
        BKLoginDialog login = waitForDialog(BKLoginDialog.class);
        BKVisitorLoginDialog visitor = openVisitor(login);
        String account = text(visitor, "act_visitor_account");
        // The server-made visitor account starts with "guest".
        assertTrue(account, account.startsWith("guest"));
        assertEquals(string("miroza_protocol_agree"), tipAfterClick(visitor, "act_visitor_enter_game"));
        ((CheckBox) view(visitor, "act_visitor_select")).setChecked(true);
        press(visitor, "act_visitor_enter_game");
        result.await();
        assertTrue(result.success);
        assertFalse(visitor.isShowing());
        assertFalse(login.isShowing());
        assertEquals(account, HistoryManager.getInstance().getLastest().getUserName());
        assertEquals(result.value.getUid(), HistoryManager.getInstance().getLastest().getUid());
    }

    @Test
    public void bindEmailFromTheVisitorDialogReplacesTheVisitorsPassword() {
        initGame();
        login();
        BKVisitorLoginDialog visitor = openVisitor(waitForDialog(BKLoginDialog.class));
        press(visitor, "act_visitor_bind_email");
        BKBindEmailDialog bind = waitForDialog(BKBindEmailDialog.class);
        type(bind, "dia_email_email", "bind@example.com");
        press(bind, "dia_email_send_code");
        waitFor("the e-mail code", () -> server.getCode("bind@example.com") != null);
        type(bind, "dia_email_code", server.getCode("bind@example.com"));
        type(bind, "dia_email_pwd", "bound12");
        press(bind, "dia_email_alter");
        waitFor("the binding", () -> !bind.isShowing());
        // After binding, the visitor dialog shows the new password and hides its bind button.
        assertEquals("bound12", text(visitor, "act_visitor_pwd"));
        assertEquals(View.GONE, view(visitor, "act_visitor_bind_email").getVisibility());
        // The server now knows the account by its e-mail and new password.
        LoginJobsTest.post("/api/Accounts/Login",
                "{\"logintype\":\"1\",\"uname\":\"bind@example.com\",\"password\":\"bound12\"}");
    }

    @Test
    public void theProtocolDialogShowsTheServersPagesFromRegisterAndVisitor() {
        initGame();
        login();
        BKLoginDialog login = waitForDialog(BKLoginDialog.class);
        press(login, "act_login_register");
        BKRegisterDialog register = waitForDialog(BKRegisterDialog.class);
        press(register, "act_register_protocol_user");
        BKProtocolDialog user = waitForDialog(BKProtocolDialog.class);
        assertEquals(server.getBaseUrl() + "/page/useragree", loadedUrl(user));
        assertEquals(string("miroza_protocol_server"), text(user, "dia_protocol_title"));
        // A picture of the page that fails to load leaves the page shown; the page's own failure does not.
        WebView page = view(user, "dia_protocol_webv");
        WebViewClient client = shadowOf(page).getWebViewClient();
        // An error on a non-main-frame request, with no error object, leaves the page visible.
        client.onReceivedError(page, request(false), null);
        assertEquals(View.VISIBLE, page.getVisibility());
        // An error on the main-frame request shows the error view.
        client.onReceivedError(page, request(true), new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "unreachable"; }
        });
        assertEquals(View.VISIBLE, view(user, "dia_protocol_error").getVisibility());
        press(user, "dia_protocol_back");
        assertFalse(user.isShowing());
        // Backing out of register returns to the login dialog, so the visitor dialog can be opened
        // from it next.
        press(register, "act_register_back");

        BKVisitorLoginDialog visitor = openVisitor(login);
        press(visitor, "act_visitor_protocol_policy");
        BKProtocolDialog policy = waitForDialog(BKProtocolDialog.class);
        assertEquals(server.getBaseUrl() + "/page/agree", loadedUrl(policy));
        assertEquals(string("miroza_protocol_policy"), text(policy, "dia_protocol_title"));
    }

    private static BKVisitorLoginDialog openVisitor(BKLoginDialog login) {
        press(login, "act_login_visitor");
        BKVisitorLoginDialog visitor = waitForDialog(BKVisitorLoginDialog.class);
        // The visitor account is filled in later, so the dialog is only returned once its account
        // field has text.
        waitFor("the visitor account", () -> !text(visitor, "act_visitor_account").isEmpty());
        return visitor;
    }

    private static void fillRegister(Dialog register, String account, String password, String again) {
        type(register, "act_register_email", account);
        type(register, "act_register_pwd", password);
        type(register, "act_register_pwd_again", again);
    }

    /** Clicks the control and returns the text of the tip dialog it shows, closing the tip. */
    private static String tipAfterClick(Dialog dialog, String control) {
        press(dialog, control);
        // Whatever dialog was shown last must be a tip that is still showing. Anything else fails
        // with that dialog's description.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(tip), tip instanceof BKTipDialog && tip.isShowing());
        String text = text(tip, "dia_tip_content");
        tip.dismiss();
        return text;
    }

    /** A load of the protocol page, or of a picture on it. */
    private static WebResourceRequest request(boolean page) {
        return new WebResourceRequest() {
            // Only the main-frame flag and the URL tell a page load from a picture load.
            public Uri getUrl() { return Uri.parse(page ? "http://127.0.0.1/page/useragree" : "http://127.0.0.1/img/gone.png"); }
            public boolean isForMainFrame() { return page; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    private static String loadedUrl(BKProtocolDialog dialog) {
        return shadowOf((WebView) view(dialog, "dia_protocol_webv")).getLastLoadedUrl();
    }

    private static String text(Dialog dialog, String name) {
        return ((TextView) view(dialog, name)).getText().toString();
    }

    private String string(String name) {
        // Looks a string resource up by its name at runtime in the activity's package.
        return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
    }
}
