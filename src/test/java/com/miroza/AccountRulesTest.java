package com.miroza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.miroza.data.LoginInfo;
import com.miroza.shgddapk.MainActivity;
import com.miroza.state.SdkState;
import com.miroza.ui.dialog.BKForceExitDialog;
import com.miroza.ui.dialog.BKLoginDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The call-order rules of the game's init, login and logout calls, and the ban's hold on login. */
public class AccountRulesTest extends GameTestBase {

    @After
    public void unban() {
        // The server is static and serves the whole class, so a ban left on would refuse init in
        // later tests.
        server.ban = false;
    }

    @Test
    public void callsOutOfOrderAreRefused() {
        // The activity is built without initGame, so no init has run when login and logout are
        // called.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A one-element array lets the lambda count the logout callbacks.
        int[] logouts = new int[1];
        MiroZaSDK.getInstance().setUserListener(msg -> logouts[0]++);
        Result<LoginInfo> early = login();
        assertEquals("Please call initialization first", early.message);
        MiroZaSDK.getInstance().logout();
        // A logout before init never reaches the user listener.
        assertEquals(0, logouts[0]);

        Result<String> init = new Result<>();
        Result<String> initAgain = new Result<>();
        MiroZaSDK.getInstance().initInterface(activity, init);
        // The second init comes before the first has answered, so it is refused at once while the
        // first goes on.
        MiroZaSDK.getInstance().initInterface(activity, initAgain);
        assertEquals("Do not call initialization repeatedly", initAgain.message);
        init.await();
        assertTrue(init.success);

        Result<LoginInfo> first = login();
        Result<LoginInfo> second = login();
        assertEquals("Do not call login repeatedly", second.message);
        // The first login still shows its one dialog and stays unanswered, because the dialog
        // waits for the user.
        waitForDialog(BKLoginDialog.class);
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof BKLoginDialog).count());
        assertFalse(first.answered);
    }

    /** The fallback implementation hands the game's user listener to the SDK, which tells it of a logout. */
    @Test
    public void aUserListenerSetThroughTheFallbackHearsTheLogout() {
        initGame();
        registerAndLogin("fallback1", "secret123");
        String[] heard = new String[1];
        // The listener is set on a separate OverSeaSDKImpl2 object, yet MiroZaSDK's logout reaches
        // it.
        new OverSeaSDKImpl2().setUserListener(msg -> heard[0] = msg);
        MiroZaSDK.getInstance().logout();
        assertEquals("success", heard[0]);
    }

    /** With the log on, the fallback's init hands the call checks the app id and key they read. */
    @Test
    public void theFallbacksInitPassesTheCallChecksWithTheLogOn() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        OverSeaSDKImpl2 fallback = new OverSeaSDKImpl2();
        MiroZaSDK.getInstance().openLog(true);
        try {
            fallback.initInterface(activity, new Result<>());
        } finally {
            MiroZaSDK.getInstance().openLog(false);
        }
        // The fallback keeps the activity it was given in init.
        assertSame(activity, fallback.getActivity());
    }

    @Test
    public void aBanOnALaterInitBlocksLoginEvenAfterASuccessfulInit() {
        initGame();
        // The ban only affects the next init; the first one has already succeeded.
        server.ban = true;
        Result<String> again = new Result<>();
        MiroZaSDK.getInstance().initInterface(activity, again);
        waitForDialog(BKForceExitDialog.class);
        assertTrue(SdkState.loginBlocked);
        Result<LoginInfo> result = login();
        // One second of looper time lets any delayed SDK step run, yet neither the login nor the
        // second init gets an answer.
        advance(1000);
        assertFalse(result.answered || again.answered);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof BKLoginDialog));
    }
}
