package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ExoPlayer 2's SimpleExoPlayer. Nothing is decoded or drawn: prepare opens the
 * source and, on the main Looper, reports buffering then ready (or the source's error and idle).
 * Playback runs until a test calls endAllPlayback, which reports the ended state.
 */
public class SimpleExoPlayer implements Player {
    private static final List<SimpleExoPlayer> playing = new ArrayList<>();
    private final List<Player.EventListener> listeners = new ArrayList<>();
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    private boolean released;

    SimpleExoPlayer() {
    }

    /** Test control: every prepared, unreleased player reaches the end of its media. */
    public static void endAllPlayback() {
        for (SimpleExoPlayer player : new ArrayList<>(playing)) {
            player.setState(STATE_ENDED);
        }
        playing.clear();
    }

    /**
     * Stores the flag without telling listeners, unlike the real player, which reports
     * onPlayerStateChanged when it changes; the new value shows only in the next state report.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public void prepare(MediaSource mediaSource) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (released) {
                return;
            }
            setState(STATE_BUFFERING);
            try {
                mediaSource.load();
            } catch (IOException e) {
                for (Player.EventListener listener : new ArrayList<>(listeners)) {
                    listener.onPlayerError(ExoPlaybackException.createForSource(e));
                }
                setState(STATE_IDLE);
                return;
            }
            playing.add(this);
            setState(STATE_READY);
        });
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void release() {
        released = true;
        playing.remove(this);
        listeners.clear();
        state = STATE_IDLE;
    }

    private void setState(int newState) {
        state = newState;
        for (Player.EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }
}
