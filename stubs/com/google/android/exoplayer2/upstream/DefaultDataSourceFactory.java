package com.google.android.exoplayer2.upstream;

import android.content.Context;

/** Stand-in for ExoPlayer 2's DefaultDataSourceFactory; here it reads raw resources only. */
public final class DefaultDataSourceFactory implements DataSource.Factory {
    private final Context context;

    /**
     * The userAgent is ignored; the real factory hands it to its HTTP source.
     */
    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.context = context;
    }

    @Override
    public DataSource createDataSource() {
        return new RawResourceDataSource(context);
    }
}
