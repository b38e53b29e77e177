/*
 * Turns on SdkCore's test mode in a bare application and runs thirty seconds of main-looper time.
 * It then expects a log line under Logger.TAG naming initInterface, since no SDK call has been
 * made.
 */
package com.miroza.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.miroza.e.log.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkCoreTest {

    /** Test mode's report of the SDK calls not made yet, with nothing logged before it. */
    @Test
    public void testModeReportsTheCallsNotMadeYet() {
        SdkCore.setTestMode(true);
        // idleFor advances the looper's clock without real waiting, so the delayed report runs at
        // once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(ShadowLog.getLogsForTag(Logger.TAG).stream().anyMatch(log -> log.msg.contains("initInterface")));
    }
}
