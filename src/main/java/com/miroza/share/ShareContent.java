/*
 * Wraps one of three builders, for a link, a photo or a video, behind a private marker interface.
 * Each builder's build method hands the builder itself to the private constructor. getShareContent
 * casts the stored builder back to the class the caller names.
 */
package com.miroza.share;

import android.net.Uri;

public class ShareContent {
    private Share mShare;
    /**
     * The cast is unchecked, so naming a different builder class than the one stored fails with
     * ClassCastException where the caller uses the result, not inside this method.
     */
    public <T> T getShareContent(Class<T> standard) {
        return (T)mShare;
    }
    private ShareContent(Share share) {
        this.mShare = share;
    }

    private interface Share{}

    public static class LinkBuilder implements Share{
        public String mUrl = "";

        public LinkBuilder(String link) {
            mUrl = link;
        }
        public ShareContent build() {
            return new ShareContent(this);
        }
    }

    public static class PhotoBuilder implements Share{
        public Uri mUri = null;

        public PhotoBuilder(Uri uri) {
            mUri = uri;
        }
        public ShareContent build() {
            return new ShareContent(this);
        }
    }

    public static class VideoBuilder implements Share{
        public Uri mUri = null;

        public VideoBuilder(Uri uri) {
            mUri = uri;
        }
        public ShareContent build() {
            return new ShareContent(this);
        }
    }
}
