/*
 * Builds MainActivity itself and drives what it starts: the intro video activity, whose end lets
 * init show the login dialog, and the back key's exit dialog.
 */
package com.miroza.shgddapk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.miroza.GameTestBase;
import com.miroza.ui.dialog.BKLoginDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The game app's own screens: the intro video before init, and the back key's exit. */
public class MainActivityTest extends GameTestBase {

    @Test
    public void theIntroEndingTellsTheGameAndInitRuns() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        activity = main.get();
        ActivityController<MediaControllerTestActivity> video = Robolectric.buildActivity(
                MediaControllerTestActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(video.get().isFinishing());
        SimpleExoPlayer.endAllPlayback();
        assertTrue(video.get().isFinishing());
        // The video activity then gets the pause, stop and destroy it would get on a device, after
        // which init goes on to the login dialog.
        video.pause().stop().destroy();
        waitForDialog(BKLoginDialog.class);
    }

    @Test
    public void theBackKeyAsksExitAndTheGameFinishesOnExit() {
        startGame();
        waitForDialog(BKLoginDialog.class);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        click(exitDialog(), "dia_exit_exit");
        assertTrue(activity.isFinishing());
    }

    /** The exit dialog once its ad has come, so that no reply of its request reaches a later test. */
}
