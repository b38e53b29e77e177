package com.google.android.exoplayer2.source;

import java.io.IOException;

/** Stand-in for ExoPlayer 2's MediaSource: media that the player can load. */
public interface MediaSource {
    /** Opens the media through its data source; an unreadable source throws. */
    void load() throws IOException;
}
