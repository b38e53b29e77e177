package com.miroza.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.miroza.GameTestBase;
import com.miroza.MiroZaSDK;
import com.miroza.baselib.network.NetworkConfig;
import com.miroza.server.StandInServer;
import com.miroza.shgddapk.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class InitManagerTest extends GameTestBase {

    @Test
    public void aStoppedServerIsRetriedThreeTimesThenInitFailsAndCanBeCalledAgain() throws Exception {
        startActivity();
        int port = server.getPort();
        server.stop();
        Result<String> init = new Result<>();
        MiroZaSDK.getInstance().initInterface(activity, init);
        int retries = 0;
        // Each pass waits for either the answer or a pending retry, then moves the clock one
        // second to fire that retry. With three retries the fourth pass finds init answered and
        // breaks, so retries ends at 3. The bound of 5 only stops a runaway loop.
        while (retries < 5) {
            waitFor("init to fail or wait to retry", () -> init.answered || retryPending());
            if (init.answered) {
                break;
            }
            advance(1000);
            retries++;
        }
        // The server comes back before the assertions, so a failed assert still leaves a working
        // server behind.
        server = StandInServer.start(port);
        assertEquals(3, retries);
        assertFalse(init.success);

        Result<String> again = new Result<>();
        MiroZaSDK.getInstance().initInterface(activity, again);
        again.await();
        assertTrue(again.message, again.success);
    }

    @Test
    public void anUnusableReplyIsNotRetried() {
        startActivity();
        // A path under the live server that answers HTTP 404, an unusable reply that fails init at
        // once with no retry timer.
        NetworkConfig.getInstance().setBaseUrl(server.getBaseUrl() + "/missing");
        try {
            Result<String> init = new Result<>();
            MiroZaSDK.getInstance().initInterface(activity, init);
            init.await();
            assertFalse(init.success);
            assertTrue(init.message, init.message.contains("HTTP 404"));
            assertFalse(retryPending());
        } finally {
            NetworkConfig.getInstance().setBaseUrl(server.getBaseUrl());
        }
    }

    @Test
    public void aRefusalWithoutDataFailsInitWithTheServersMessage() {
        startActivity();
        server.initRefusal = "Down for upkeep";
        try {
            Result<String> init = new Result<>();
            MiroZaSDK.getInstance().initInterface(activity, init);
            init.await();
            assertFalse(init.success);
            assertEquals("Down for upkeep", init.message);
        } finally {
            server.initRefusal = null;
        }
    }

    /** MainActivity without its intro, so the game's own init does not start. */
    private void startActivity() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        advance(3500);
    }

    /**
     * InitManager's retry timer: a main-looper task due within its one-second delay. The test
     * first lets the game's start-up timers run out (the Google Play resume check's three
     * seconds), so no other task is due that soon.
     */
    private static boolean retryPending() {
        Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
        // getNextScheduledTaskTime is zero when nothing is scheduled. Otherwise a task due within
        // a second counts as the retry: with now at 5000 ms, a task at 5800 gives true and one at
        // 7000 gives false.
        return !next.isZero() && next.toMillis() <= SystemClock.uptimeMillis() + 1000;
    }
}
