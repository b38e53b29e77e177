package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

/** Stand-in for ExoPlayer 2's DataSource: opens the bytes at a URI. */
public interface DataSource {
    interface Factory {
        DataSource createDataSource();
    }

    /** Opens the data and returns its length in bytes. */
    long open(Uri uri) throws IOException;

    void close() throws IOException;
}
