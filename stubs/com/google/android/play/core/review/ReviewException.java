package com.google.android.play.core.review;

import com.google.android.gms.common.api.ApiException;

/** Stand-in for Play in-app review's ReviewException: a failed review request with its error code. */
public class ReviewException extends ApiException {
    public ReviewException(int errorCode) {
        super(errorCode, "Review Error");
    }

    public int getErrorCode() {
        return getStatusCode();
    }
}
