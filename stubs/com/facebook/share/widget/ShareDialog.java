package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

/**
 * Stand-in for Facebook's ShareDialog. show starts the share screen for a result, as the real one
 * does; when that result comes back through the CallbackManager, the registered callback hears
 * onCancel, or onSuccess after a test called setShareSucceeds(true).
 */
public class ShareDialog {
    /** CallbackManagerImpl.RequestCodeOffset.Share */
    public static final int SHARE_REQUEST_CODE = 0xface + 1;
    private static boolean succeeds;
    private static int postCount;
    private final Activity activity;

    /** Test control: whether shares succeed (false, the default: the user cancels). */
    public static void setShareSucceeds(boolean shareSucceeds) {
        succeeds = shareSucceeds;
    }

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(SHARE_REQUEST_CODE, (resultCode, data) -> {
            if (succeeds) {
                callback.onSuccess(new Sharer.Result("post-" + (++postCount)));
            } else {
                callback.onCancel();
            }
        });
    }

    /**
     * Ignores content and never checks canShow; the SDK validates content first and may show a web
     * dialog instead.
     */
    public void show(ShareContent content) {
        activity.startActivityForResult(new Intent().setClassName(activity, "com.facebook.FacebookActivity"), SHARE_REQUEST_CODE);
    }
}
