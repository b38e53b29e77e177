package com.miroza.plugin.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;

import com.facebook.share.widget.ShareDialog;
import com.miroza.GameTestBase;
import com.miroza.MiroZaSDK;
import com.miroza.share.ShareType;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The game's share call: Facebook's share screen, whose result comes back through MainActivity. */
public class ShareManagerTest extends GameTestBase {
    private static final Uri LINK = Uri.parse("https://example.com/game");

    /** Each test shares once, so the 3-second guard of the test before does not drop it. */
    @Before
    public void forgetTheLastShare() {
        ShareManager.getInstance().curTime = 0;
    }

    @Test
    public void shareIsCancelledByDefaultAndSucceedsWhenThePostGoesOut() {
        initGame();
        Result<String> cancelled = new Result<>();
        MiroZaSDK.getInstance().share(activity, ShareType.URL, LINK, cancelled);
        returnShareScreen(Activity.RESULT_CANCELED);
        assertFalse(cancelled.success);
        assertEquals("share onCancel", cancelled.message);

        ShareDialog.setShareSucceeds(true);
        try {
            // The first share has just set the guard's time; without this reset the second share
            // would be dropped.
            forgetTheLastShare();
            Result<String> shared = new Result<>();
            MiroZaSDK.getInstance().share(activity, ShareType.PIC, LINK, shared);
            returnShareScreen(Activity.RESULT_OK);
            assertTrue(shared.success);
            assertEquals("share success", shared.message);
            assertEquals(activity.getString(com.miroza.shgddapk.R.string.miroza_share_success), ShadowToast.getTextOfLatestToast());
        } finally {
            ShareDialog.setShareSucceeds(false);
        }
    }

    @Test
    public void aShareWithinThreeSecondsOfTheLastIsDropped() {
        initGame();
        MiroZaSDK.getInstance().share(activity, ShareType.URL, LINK, new Result<>());
        assertNotNull(shareScreen());
        Result<String> again = new Result<>();
        MiroZaSDK.getInstance().share(activity, ShareType.URL, LINK, again);
        // The dropped share starts no screen and never answers its callback, so a drop is silent
        // to the game.
        assertNull(shareScreen());
        assertFalse(again.answered);
    }

    /** The share screen ends: its result comes back to the game's activity, which hands it on. */
    private void returnShareScreen(int resultCode) {
        // receiveResult delivers the result to the activity's onActivityResult under the share
        // request code, which is the path MainActivity uses to hand it to the SDK.
        shadowOf(activity).receiveResult(shareScreen().intent, resultCode, null);
    }

    /** The share screen the game's activity started, passing the intro it started first. */
    private ShadowActivity.IntentForResult shareScreen() {
        ShadowActivity.IntentForResult started;
        // Started activities are read in order and consumed. Any with another request code, such
        // as the intro, is skipped, and null means no share screen was started.
        do {
            started = shadowOf(activity).getNextStartedActivityForResult();
        } while (started != null && started.requestCode != ShareDialog.SHARE_REQUEST_CODE);
        return started;
    }
}
