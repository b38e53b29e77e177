package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Play in-app review's ReviewManager. There is no Play Store here, so the request
 * fails with PLAY_STORE_NOT_FOUND (-1) unless a test called setReviewAllowed(true); the review
 * sheet then completes at once, as the real one does whether or not the user rated.
 */
public class ReviewManager {
    /** ReviewErrorCode.PLAY_STORE_NOT_FOUND */
    private static final int PLAY_STORE_NOT_FOUND = -1;
    private static boolean allowed;

    /** Test control: whether review requests go through (false by default). */
    public static void setReviewAllowed(boolean reviewAllowed) {
        allowed = reviewAllowed;
    }

    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        if (!allowed) {
            return Tasks.forException(new ReviewException(PLAY_STORE_NOT_FOUND));
        }
        return Tasks.forResult(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        return Tasks.forResult(null);
    }
}
