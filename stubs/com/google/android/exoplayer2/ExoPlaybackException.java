package com.google.android.exoplayer2;

import java.io.IOException;

/** Stand-in for ExoPlayer 2's ExoPlaybackException: playback failed, here only for its source. */
public final class ExoPlaybackException extends Exception {
    private ExoPlaybackException(Throwable cause) {
        super(cause);
    }

    public static ExoPlaybackException createForSource(IOException cause) {
        return new ExoPlaybackException(cause);
    }
}
