package com.facebook.share.model;

/** Stand-in for Facebook's ShareContent: what a share dialog shares. */
public abstract class ShareContent {
}
