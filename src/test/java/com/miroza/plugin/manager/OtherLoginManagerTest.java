package com.miroza.plugin.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.miroza.GameTestBase;
import com.miroza.OverSeaSDKImpl2;
import com.miroza.data.LoginInfo;
import com.miroza.ui.dialog.BKLoginDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Google, Facebook and Naver login from the login dialog: each is cancelled by default (the
 * dialog comes back with the reason), and logs the player in once its stand-in has an account.
 */
public class OtherLoginManagerTest extends GameTestBase {
    /**
     * The request code under which the login flow starts the Google sign-in screen; returnScreen
     * hands the screen's result back with it.
     */
    private static final int GOOGLE_SIGN_IN = 2001;

    @After
    public void signOut() {
        GoogleSignIn.setSignInAccount(null);
        LoginManager.setLoginAccount(null, null);
        NaverManagerImpl.setLoginAccount(null);
    }

    @Test
    public void googleLogin() {
        initGame();
        Result<LoginInfo> result = login();
        BKLoginDialog dialog = waitForDialog(BKLoginDialog.class);
        click(dialog, "act_login_google");
        // Ending the screen with no data while no account is set gives a cancel whose toast starts
        // with google:.
        returnScreen(GOOGLE_SIGN_IN, null);
        assertCancelled(result, dialog, "google:");

        GoogleSignIn.setSignInAccount("google-user-1");
        click(dialog, "act_login_google");
        returnScreen(GOOGLE_SIGN_IN, null);
        assertLoggedIn(result, dialog);
    }

    /** The fallback implementation hands the sign-in screen's result on, and the login completes. */
    @Test
    public void aSignInResultHandedToTheFallbackCompletesTheLogin() {
        initGame();
        Result<LoginInfo> result = login();
        BKLoginDialog dialog = waitForDialog(BKLoginDialog.class);
        GoogleSignIn.setSignInAccount("google-user-2");
        click(dialog, "act_login_google");
        // Waits until the sign-in screen has started, so the result handed on next has a pending
        // sign-in to complete.
        waitFor("the sign-in screen", () -> shadowOf(activity).getNextStartedActivityForResult() != null);
        new OverSeaSDKImpl2().onActivityResult(activity, GOOGLE_SIGN_IN, Activity.RESULT_OK, null);
        assertLoggedIn(result, dialog);
    }

    @Test
    public void facebookLogin() {
        initGame();
        Result<LoginInfo> result = login();
        BKLoginDialog dialog = waitForDialog(BKLoginDialog.class);
        click(dialog, "act_login_facebook");
        returnScreen(LoginManager.LOGIN_REQUEST_CODE, null);
        assertCancelled(result, dialog, "facebook cancel");

        LoginManager.setLoginAccount("facebook-user-1", "fb1@example.com");
        click(dialog, "act_login_facebook");
        returnScreen(LoginManager.LOGIN_REQUEST_CODE, null);
        assertLoggedIn(result, dialog);
    }

    @Test
    public void naverLogin() {
        initGame();
        Result<LoginInfo> result = login();
        BKLoginDialog dialog = waitForDialog(BKLoginDialog.class);
        click(dialog, "act_login_naver");
        // Naver answers without a screen of its own, so the test waits for the toast its answer
        // produces.
        waitFor("the Naver answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertCancelled(result, dialog, "naver login cancel");

        NaverManagerImpl.setLoginAccount("naver-user-1");
        click(dialog, "act_login_naver");
        assertLoggedIn(result, dialog);
    }


    private static void assertCancelled(Result<LoginInfo> result, BKLoginDialog dialog, String reason) {
        // Idling the main looper runs the work queued by the answer first, so the toast and the
        // dialog's visibility are final when read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(reason));
        // After a cancel the login dialog shows its root again and the game's callback has not
        // been called.
        assertEquals(View.VISIBLE, view(dialog, "act_login_root").getVisibility());
        assertFalse(result.answered);
    }

    private static void assertLoggedIn(Result<LoginInfo> result, BKLoginDialog dialog) {
        // await blocks until the callback comes; a success must carry a non-empty uid and close
        // the login dialog.
        result.await();
        assertTrue(result.message, result.success);
        assertFalse(result.value.getUid().isEmpty());
        assertFalse(dialog.isShowing());
    }
}
