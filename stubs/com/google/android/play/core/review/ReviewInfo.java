package com.google.android.play.core.review;

/** Stand-in for Play in-app review's ReviewInfo: an opaque grant to show the review sheet. */
public class ReviewInfo {
    ReviewInfo() {
    }
}
