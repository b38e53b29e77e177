package com.miroza;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.miroza.data.LoginInfo;
import com.miroza.listener.BKInf;
import com.miroza.listener.BKListener;
import com.miroza.plugin.manager.SDKManager;
import com.miroza.server.StandInServer;
import com.miroza.shgddapk.MainActivity;
import com.miroza.shgddapk.MediaControllerTestActivity;
import com.miroza.shgddapk.R;
import com.miroza.state.SdkState;
import com.miroza.ui.dialog.BKExitDialog;
import com.miroza.ui.dialog.BKLoginDialog;
import com.miroza.ui.dialog.BKRegisterDialog;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the game as the program joins it: the server stand-in on a free port (set before MyApp
 * starts), MainActivity, the intro skipped, init and login through the SDK's own code. Each test
 * class runs in its own JVM (pom), so the SDK's singletons start fresh per class; the call-order
 * flags are cleared before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected static StandInServer server;
    protected MainActivity activity;
    /** The game activity's lifecycle, for a test that closes it. */
    protected ActivityController<MainActivity> game;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port.
        server = StandInServer.start(0);
        // AppProperties.getValue prefers a miroza. system property over the asset value, so the
        // SDK's requests go to this server.
        System.setProperty("miroza.base_url", server.getBaseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void clearSdkFlags() {
        // Both fields are static, so a flag left set by one test's unanswered call would make the
        // next test's first call look like a repeat.
        SDKManager.mFlag = 0;
        SdkState.loginBlocked = false;
    }

    /** Starts MainActivity and passes the intro by its skip button; init then runs. */
    protected MainActivity startGame() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        activity = main.get();
        // MainActivity starts the intro screen; the intent it started is taken from the shadow and
        // used to build that screen.
        Intent intro = shadowOf(activity).getNextStartedActivity();
        ActivityController<MediaControllerTestActivity> video =
                Robolectric.buildActivity(MediaControllerTestActivity.class, intro).setup();
        // The skip button ends the intro, which lets init run.
        video.get().findViewById(R.id.jumpPlay).performClick();
        // The intro activity is taken through its remaining lifecycle so that it does not linger.
        video.pause().stop().destroy();
        return activity;
    }

    /**
     * Creates MainActivity and makes the game's initInterface call itself, without the intro, as
     * a test of a single call needs; fails unless init succeeds.
     */
    protected MainActivity initGame() {
        // The controller is kept in game so that a test can pause or destroy the activity later.
        game = Robolectric.buildActivity(MainActivity.class).setup();
        activity = game.get();
        Result<String> init = new Result<>();
        MiroZaSDK.getInstance().initInterface(activity, init);
        init.await();
        assertTrue("init: " + init.message, init.success);
        return activity;
    }

    /** The game's login call, with a recorder for its answer. */
    protected Result<LoginInfo> login() {
        Result<LoginInfo> result = new Result<>();
        MiroZaSDK.getInstance().login(activity, result);
        return result;
    }

    /** After initGame: registers a new account in the SDK's register dialog, which logs it in. */
    protected LoginInfo registerAndLogin(String account, String password) {
        Result<LoginInfo> result = login();
        // From the login dialog the register button opens the register dialog, and a successful
        // registration answers the original login call.
        click(waitForDialog(BKLoginDialog.class), "act_login_register");
        BKRegisterDialog register = waitForDialog(BKRegisterDialog.class);
        type(register, "act_register_email", account);
        type(register, "act_register_pwd", password);
        type(register, "act_register_pwd_again", password);
        ((CheckBox) view(register, "act_register_select")).setChecked(true);
        click(register, "act_register_register");
        result.await();
        assertTrue("login: " + result.message, result.success);
        return result.value;
    }

    /** Records the SDK's answer to a game's call. */
    public static class Result<T> implements BKListener, BKInf<T> {
        /**
         * answered is separate from success because onFail leaves success false; it tells a
         * failure apart from no answer yet.
         */
        public boolean answered;
        public boolean success;
        public String message;
        public T value;

        @Override
        public void onSuccess(String msg) {
            answered = true;
            success = true;
            message = msg;
        }

        @Override
        public void onSuccess(T t, String msg) {
            // value is set before onSuccess(msg) flips answered, so a waiter that sees answered
            // also sees the value.
            value = t;
            onSuccess(msg);
        }

        @Override
        public void onFail(String msg) {
            // success is not reset here, so each call needs a fresh Result.
            answered = true;
            message = msg;
        }

        public void await() {
            waitFor("the SDK's answer", () -> answered);
        }
    }

    /** Runs the main looper, with the HTTP replies it waits for, until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // At most 200 rounds of idle plus a 25 ms sleep, about five seconds of real time. The
        // condition is checked after each idle, and the sleep gives background threads time to
        // post their replies.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Lets the main looper's clock run on, for the SDK's delayed steps. */
    protected static void advance(long millis) {
        // idleFor moves the looper's clock forward and runs tasks posted with a delay, which idle
        // alone leaves waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for a showing dialog of the class and returns it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Dialog> T waitForDialog(Class<T> type) {
        Dialog[] found = new Dialog[1];
        waitFor(type.getSimpleName(), () -> {
            // The scan keeps the last showing dialog of the class, so a dismissed earlier one is
            // passed over.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (type.isInstance(dialog) && dialog.isShowing()) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        });
        // The cast holds because only isInstance matches are stored.
        return (T) found[0];
    }

    /** Waits for the exit dialog and its ad, so that no reply reaches a later test. */
    protected static BKExitDialog exitDialog() {
        BKExitDialog dialog = waitForDialog(BKExitDialog.class);
        // The ad image turns visible once its reply has arrived, so no reply is still pending when
        // the test ends.
        waitFor("the exit ad", () -> view(dialog, "dia_exit_img").getVisibility() == View.VISIBLE);
        return dialog;
    }

    /** The screen started for this request code ends, and its result comes back to the game's activity. */
    protected void returnScreen(int requestCode, Intent data) {
        waitFor("the screen of request " + requestCode, () -> {
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            if (started != null && started.requestCode == requestCode) {
                // The result comes back with RESULT_OK and the given data, but only for an
                // activity started with the matching request code.
                shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
                return true;
            }
            return false;
        });
    }

    /** A view of a dialog by its resource name, as the SDK looks it up. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T view(Dialog dialog, String name) {
        // The id is looked up by name at runtime; an unknown name gives 0 and no view, which the
        // assertion reports by name.
        int id = dialog.getContext().getResources().getIdentifier(name, "id", dialog.getContext().getPackageName());
        T view = (T) dialog.findViewById(id);
        assertNotNull(name, view);
        return view;
    }

    /**
     * Sets the text directly, without key events.
     */
    protected static void type(Dialog dialog, String name, String text) {
        ((TextView) view(dialog, name)).setText(text);
    }

    protected static void click(Dialog dialog, String name) {
        // performClick runs the view's click listener at once, on the test thread.
        view(dialog, name).performClick();
    }
}
