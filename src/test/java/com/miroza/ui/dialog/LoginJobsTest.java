/*
 * Drives the SDK's login screens end to end under Robolectric against the HTTP server that
 * GameTestBase exposes as server. Each test starts the game with initGame. It either creates
 * accounts on the server through post or writes records into the device's login history through
 * HistoryManager. It then calls the SDK's login, works through the dialogs that come up, and
 * checks the Result the game's listener receives and the windows that remain. The static helpers
 * press, post, serverAccount and waitForToast are shared with the other tests in this package. The
 * server's floatBall switch outlives a test, so the @After hook turns it back off.
 */
package com.miroza.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miroza.GameTestBase;
import com.miroza.MiroZaSDK;
import com.miroza.data.LoginInfo;
import com.miroza.data.PayInfo;
import com.miroza.plugin.manager.HistoryManager;
import com.miroza.plugin.manager.SDKManager;
import com.miroza.protocol.bean.LoginHistoryBean;
import com.miroza.ui.view.BKFloatView;
import com.miroza.ui.view.BKTopLoginView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class LoginJobsTest extends GameTestBase {

    @After
    public void floatBallOff() {
        // A test that turned the ball on would otherwise leave it on, and
        // quickLoginUsesTheSavedAccountChosenInThePopup expects it hidden.
        server.floatBall = false;
    }

    @Test
    public void accountLoginShowsTheServersRefusalsThenGivesLoginInfoBannerAndFloatBall() {
        // Switched on before the game starts, so the ball is expected to be visible once login
        // succeeds.
        server.floatBall = true;
        JsonObject ann = serverAccount("ann@example.com", "secret1");
        initGame();
        Result<LoginInfo> result = login();
        BKLoginDialog dialog = waitForDialog(BKLoginDialog.class);
        // With nothing typed, the refusal arrives as a toast and the dialog stays open for another
        // try.
        press(dialog, "act_login_login");
        waitForToast("Account not found");
        type(dialog, "act_login_email", "ann@example.com");
        type(dialog, "act_login_pwd", "wrong1");
        press(dialog, "act_login_login");
        waitForToast("Wrong password");
        // Neither refusal reaches the game's listener, and the login root stays visible.
        assertFalse(result.answered);
        assertEquals(View.VISIBLE, view(dialog, "act_login_root").getVisibility());

        type(dialog, "act_login_pwd", "secret1");
        press(dialog, "act_login_login");
        result.await();
        assertTrue(result.success);
        assertEquals(ann.get("uid").getAsString(), result.value.getUid());
        // The token handed to the game must be the same one SDKManager keeps for its own later
        // calls.
        assertEquals(SDKManager.getInstance().getLoginBean().getGametoken(), result.value.getGametoken());
        assertFalse(dialog.isShowing());
        // banner() finds the welcome banner among the activity's window views, and its username
        // line carries the account that logged in.
        assertTrue(bannerText(banner()).contains("ann@example.com"));
        assertEquals(View.VISIBLE, BKFloatView.getInstance(activity).getVisibility());
    }

    @Test
    public void theGamesLogoutTellsTheUserListenerWhichBringsTheLoginBack() {
        initGame();
        registerAndLogin("out@example.com", "secret1");
        MiroZaSDK.getInstance().logout();
        // MainActivity's user listener calls login again; with history that is the quick login.
        BKQuickDialog quick = waitForDialog(BKQuickDialog.class);
        assertEquals("out@example.com", ((TextView) view(quick, "listv_multi_account")).getText().toString());
        Result<String> pay = new Result<>();
        // The message is read straight after the call with no await, so the refusal must be
        // answered synchronously once the player has logged out.
        MiroZaSDK.getInstance().payment(activity, new PayInfo().setSubject("gems").setBillno("b1"), pay);
        assertEquals("Please call login first", pay.message);
    }

    @Test
    public void theBannersSwitchAccountLogsOutAndBringsTheLoginBack() {
        initGame();
        registerAndLogin("switch@example.com", "secret1");
        BKTopLoginView banner = banner();
        // Clicking the banner's logout control must remove the banner from the window manager and
        // clear SDKManager flag 131072, as checkFlag reports.
        banner.findViewById(id("view_top_logout")).performClick();
        waitForDialog(BKQuickDialog.class);
        assertFalse(windowViews().contains(banner));
        assertFalse(SDKManager.checkFlag(131072));
    }

    /** The game closes while the welcome banner shows: the banner goes with it, and its timers stop. */
    @Test
    public void closingTheGameWhileTheBannerShowsStopsItsTimers() {
        initGame();
        registerAndLogin("close@example.com", "secret1");
        BKTopLoginView banner = banner();
        game.pause().stop().destroy();
        // A device closes the activity's windows when it is destroyed; Robolectric leaves that to the test.
        WindowManagerGlobal.getInstance().closeAll(activity.getWindow().getAttributes().token, null, null);
        // Moves the scheduler five seconds on so that any pending banner timer gets its chance to
        // run. The banner must still be detached afterwards.
        advance(5000);
        assertFalse(banner.isAttachedToWindow());
    }

    @Test
    public void quickLoginUsesTheSavedAccountChosenInThePopup() {
        JsonObject ann = serverAccount("qa@example.com", "secret1");
        JsonObject bob = serverAccount("qb@example.com", "secret2");
        initGame();
        // Two history records are written, and bob's is the later one, so it is the account the
        // quick dialog shows first.
        save(ann, "secret1");
        save(bob, "secret2");
        Result<LoginInfo> result = login();
        BKQuickDialog quick = waitForDialog(BKQuickDialog.class);
        assertEquals("qb@example.com", ((TextView) view(quick, "listv_multi_account")).getText().toString());
        press(quick, "listv_multi_root");
        // Row 1 of the popup is the earlier save, ann's, which shows that the list runs newest
        // first.
        pickSavedAccount(1);
        assertEquals("qa@example.com", ((TextView) view(quick, "listv_multi_account")).getText().toString());
        press(quick, "act_quick_login");
        result.await();
        assertEquals(ann.get("uid").getAsString(), result.value.getUid());
        assertFalse(quick.isShowing());
        // The server's floatBall switch is off: the ball stays hidden.
        assertEquals(View.GONE, BKFloatView.getInstance(activity).getVisibility());
    }

    @Test
    public void otherAccountOpensTheLoginDialogWhoseSavedAccountFillsTheFields() {
        JsonObject ann = serverAccount("oa@example.com", "secret1");
        initGame();
        save(ann, "secret1");
        save(serverAccount("ob@example.com", "secret2"), "secret2");
        Result<LoginInfo> result = login();
        BKQuickDialog quick = waitForDialog(BKQuickDialog.class);
        press(quick, "act_quick_other");
        BKLoginDialog dialog = waitForDialog(BKLoginDialog.class);
        assertFalse(quick.isShowing());
        ((CheckBox) view(dialog, "act_login_more_account")).setChecked(true);
        pickSavedAccount(1);
        assertEquals("oa@example.com", ((TextView) view(dialog, "act_login_email")).getText().toString());
        assertEquals("secret1", ((TextView) view(dialog, "act_login_pwd")).getText().toString());
        press(dialog, "act_login_login");
        result.await();
        assertEquals(ann.get("uid").getAsString(), result.value.getUid());
    }

    @Test
    public void aRefusedQuickLoginFallsBackToTheLoginDialog() {
        initGame();
        // A history record whose uid and token the server never issued, so the quick login is
        // refused.
        HistoryManager.getInstance().update(new LoginHistoryBean("gone@example.com", "", 1L, "1", "9", "expired"));
        Result<LoginInfo> result = login();
        BKQuickDialog quick = waitForDialog(BKQuickDialog.class);
        press(quick, "act_quick_login");
        waitForDialog(BKLoginDialog.class);
        assertEquals("Login expired, please log in again", ShadowToast.getTextOfLatestToast());
        assertFalse(quick.isShowing());
        // After the refusal the player is back on the login dialog, and the game's listener has
        // still not been answered.
        assertFalse(result.answered);
    }

    /** Registers an account on the server stand-in directly and returns its login data. */
    static JsonObject serverAccount(String account, String password) {
        // The account and password are placed inside the JSON string literals as they are, so
        // callers pass plain text. The returned data object supplies the uname, uid and
        // validjwtstring that save and the assertions read.
        return post("/api/Accounts/Register", "{\"uname\":\"" + account + "\",\"password\":\"" + password + "\"}")
                .getAsJsonObject("data");
    }

    /** A plain JSON request to the server stand-in; fails unless it answers code 200. */
    static JsonObject post(String path, String json) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The request body is closed before the reply is read. getInputStream throws an
            // IOException for an HTTP error status, which ends up wrapped below.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            JsonObject reply = JsonParser.parseString(new String(connection.getInputStream().readAllBytes(),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            // Fails with the whole reply as its message whenever the server's code field is not
            // 200.
            assertEquals(reply.toString(), 200, reply.get("code").getAsInt());
            return reply;
        } catch (IOException e) {
            // Wrapped so that tests and static callers need not declare IOException.
            throw new RuntimeException(e);
        }
    }

    /** A login history record of a server account, as a login on this device would leave it. */
    private static void save(JsonObject account, String password) {
        // The record stores the name, the plain password, the current time (which makes it the
        // newest entry), "1", the server's uid and its token.
        HistoryManager.getInstance().update(new LoginHistoryBean(account.get("uname").getAsString(), password,
                System.currentTimeMillis(), "1", account.get("uid").getAsString(),
                account.get("validjwtstring").getAsString()));
    }

    /** Clicks a row of the multi-account popup that just opened. */
    private static void pickSavedAccount(int row) {
        // Robolectric keeps the last PopupWindow shown in the application, so this must run right
        // after the popup opens.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(id("popwin_account_list"));
        // With no recycled view, getView builds a fresh row. Clicking it runs the row's own
        // listener, which must also close the popup.
        list.getAdapter().getView(row, null, list).performClick();
        assertFalse(popup.isShowing());
    }

    /** Clicks a control as the player can: only while it is enabled. */
    static void press(Dialog dialog, String name) {
        // Fails with the message "<name> is enabled" rather than clicking a disabled control.
        assertTrue(name + " is enabled", view(dialog, name).isEnabled());
        click(dialog, name);
    }

    static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private List<View> windowViews() {
        // Robolectric's window manager shadow lists every view added through the activity's window
        // manager, such as the banner.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        return windows.getViews();
    }

    private BKTopLoginView banner() {
        for (View view : windowViews()) {
            if (view instanceof BKTopLoginView) {
                // Returns the first banner found. Finding none fails the test at once instead of
                // returning null.
                return (BKTopLoginView) view;
            }
        }
        throw new AssertionError("no welcome banner");
    }

    private static String bannerText(BKTopLoginView banner) {
        return ((TextView) banner.findViewById(id("view_top_username"))).getText().toString();
    }

    private static int id(String name) {
        // Looks the id up by name at runtime. An unknown name gives 0, because
        // Resources.getIdentifier returns 0 when nothing matches.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id",
                RuntimeEnvironment.getApplication().getPackageName());
    }
}
