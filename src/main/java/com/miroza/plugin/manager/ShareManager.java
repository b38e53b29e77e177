/*
 * Shares a link, photo or video to Facebook through the SDK's ShareDialog from one app-wide
 * instance. share turns a ShareType and Uri into the matching share content, shows the dialog, and
 * reports the outcome to the caller's BKListener. The single CallbackManager, made on the first
 * share, is also used by onActivityResult, which the host activity must call so the dialog's
 * result reaches the registered callback. A 3-second gate drops repeated share calls.
 */
package com.miroza.plugin.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.miroza.assistlib.utils.GsonUtil;
import com.miroza.e.log.Logger;
import com.miroza.util.ResourceHelper;
import com.miroza.listener.BKListener;
import com.miroza.share.ShareType;

//分享管理器
public class ShareManager {
    /**
     * Log tag passed to the Logger calls in all three share callbacks.
     */
    final String TAG = "ShareManager";

    /**
     * Returns the one instance, which the JVM creates when SBuilder is first loaded by the first
     * call here.
     */
    public static ShareManager getInstance() {
        return SBuilder.INSTANCE;
    }

    private static class SBuilder {
        public static final ShareManager INSTANCE = new ShareManager();
    }

    public void init(Application app) {
    }

    /**
     * Forwards activity results to the CallbackManager so the FacebookCallback registered in share
     * fires; before the first share the manager is null and results are dropped.
     */
    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Time in ms of the last share call that passed the repeat gate; the start value 0 lets the
     * first call through.
     */
    long curTime = 0;

    /**
     * Synchronized on the singleton, so the timestamp check and its update run as one step across
     * threads. type must not be null, because switching on a null enum throws
     * NullPointerException.
     */
    public synchronized void share(Activity act, ShareType type, Uri uri, BKListener listener) {
        // Drops calls within 3000 ms of the last accepted one without calling the listener: with
        // curTime 10000, a call at 12500 returns (2500 < 3000) and a call at 13000 goes on.
        if (System.currentTimeMillis() - curTime < 3000)//重复点击
            return;
        // Stamped before the content is built, so a call that returns at the null-content check
        // below still starts a new 3-second window.
        curTime = System.currentTimeMillis();
        // Created once and reused for every dialog, so onActivityResult always feeds the same
        // manager.
        if (callbackManager == null)
            callbackManager = CallbackManager.Factory.create();

        ShareContent content = null;
        switch (type) {
            case URL:
                ShareLinkContent.Builder linkBuilder = new ShareLinkContent.Builder();
                linkBuilder.setContentUrl(uri);
                content = linkBuilder.build();
                break;
            case PIC:
                SharePhoto photo = new SharePhoto.Builder().setImageUrl(uri).build();
                SharePhotoContent.Builder photoBuilder = new SharePhotoContent.Builder();
                photoBuilder.addPhoto(photo);
                content = photoBuilder.build();
                break;
            case VIDEO:
                ShareVideoContent.Builder videoBuilder = new ShareVideoContent.Builder();
                // The video takes the Uri as a local URL, while the photo case takes it as an
                // image URL.
                ShareVideo video = new ShareVideo.Builder().setLocalUrl(uri).build();
                videoBuilder.setVideo(video);
                content = videoBuilder.build();
                break;
        }
        // Reached only when type matches none of the three cases; returns without notifying the
        // listener.
        if (content == null)
            return;
        ShareDialog dialog = new ShareDialog(act);
        // Each share registers a fresh callback on the shared manager; every outcome reaches
        // listener only if it is non-null.
        dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                if (listener != null)
                    listener.onSuccess("share success");
                // The toast appears only on success; cancel and error just notify and log.
                Toast.makeText(act, ResourceHelper.getString(act, "miroza_share_success"), Toast.LENGTH_SHORT).show();
                Logger.getInstance().logDebug(TAG, "onSuccess", GsonUtil.getInstance().toJson(result));
            }

            @Override
            public void onCancel() {
                // A cancel is reported as a failure with the text share onCancel.
                if (listener != null)
                    listener.onFail("share onCancel");
                Logger.getInstance().logDebug(TAG, "onCancel");
            }

            @Override
            public void onError(FacebookException e) {
                if (listener != null)
                    listener.onFail(e.getMessage());
                Logger.getInstance().logDebug(TAG, "onError", e.getMessage());
            }
        });
        dialog.show(content);
    }

    public synchronized void share(Activity act, ShareType type, ShareContent content) {
    }


    CallbackManager callbackManager;

}
