package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/** Stand-in for ExoPlayer 2's RawResourceDataSource: reads an app raw resource (rawresource:///id). */
public final class RawResourceDataSource implements DataSource {
    public static final String RAW_RESOURCE_SCHEME = "rawresource";
    private final Context context;
    private InputStream in;

    public RawResourceDataSource(Context context) {
        this.context = context;
    }

    public static Uri buildRawResourceUri(int rawResourceId) {
        return Uri.parse(RAW_RESOURCE_SCHEME + ":///" + rawResourceId);
    }

    @Override
    public long open(Uri uri) throws IOException {
        if (!RAW_RESOURCE_SCHEME.equals(uri.getScheme())) {
            throw new IOException("Not a raw resource URI: " + uri);
        }
        try {
            in = context.getResources().openRawResource(Integer.parseInt(uri.getLastPathSegment()));
        } catch (Resources.NotFoundException | NumberFormatException e) {
            throw new IOException("Raw resource not found: " + uri, e);
        }
        // Returns available() as the length, where the real source takes it from the resource's
        // file descriptor.
        return in.available();
    }

    @Override
    public void close() throws IOException {
        if (in != null) {
            in.close();
            in = null;
        }
    }
}
