/*
 * Requests Android runtime permissions for an activity and reports the outcome to one callback. A
 * Builder collects the activity, callback and a list of distinct permission names, and build hands
 * them to the helper. requestPermissions asks only for those not yet granted, or reports success
 * at once; the activity must forward its result to onRequestPermissionsResult, which answers only
 * for this helper's request code. The activity is held weakly so the helper does not keep it
 * alive.
 */
package com.miroza.assistlib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Each helper keeps its own activity, callback and permission list, so a second helper does not
 * take over the answer to the first one's request.
 */
public class PermissionHelper {
    private WeakReference<Activity> activityRef;
    private PermissionCallback callback;
    private List<String> permissions;
    //权限请求code
    private int requestCode = 1010;

    /**
     * Keeps the builder's list itself, so later addPermission calls on the same builder also
     * change this helper's list; the request code comes from the builder, which has no setter for
     * it, so it is 0.
     */
    public PermissionHelper(Builder builder) {
        permissions = new ArrayList<>();
        activityRef = new WeakReference<>(builder.activity);
        requestCode = builder.requestCode;
        callback = builder.callback;
        permissions = builder.permissions;
    }

    public interface PermissionCallback {
        //授予权限
        void onSuccess();

        //拒绝权限
        void onDenied(List<String> deniedPermissions);
    }

    public static class Builder {
        //必须传入activity
        private Activity activity;
        private PermissionCallback callback = null;
        private List<String> permissions = new ArrayList<>();
        private int requestCode;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setCallback(PermissionCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Ignores null or empty names and duplicates, so each permission is asked for at most
         * once.
         */
        public Builder addPermission(String permission) {
            if (permissions == null) return this;
            if (!TextUtils.isEmpty(permission) && !permissions.contains(permission)) {
                permissions.add(permission);
            }

            return this;
        }

        public PermissionHelper build() {
            return new PermissionHelper(this);
        }
    }

    /**
     * 检查某权限是否申请过
     */
    public static boolean hasPermission(Context context, String permission) {
        //判断是否是6.0以下版本，是的话就直接返回true
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            // From API 23 the grant is checked on each call, so a permission revoked in settings
            // reads as missing again.
            return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * 直接在运行时请求多个权限
     */
    public void requestPermissions() {
        if (permissions == null) {
            Log.e("PermissionUtil", "请先添加需要申请的权限!!!");
            return;
        }
        // Below API 23 the permissions were granted at install time, so success is reported at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Collects only ungranted permissions, e.g. with camera already granted and location
            // not, only location is requested.
            List<String> needPermissions = new ArrayList<>();
            for (String permission : permissions) {
                if (!hasPermission(activityRef.get(), permission)) {
                    needPermissions.add(permission);
                }
            }

            if (needPermissions.size() == 0) {
                if (callback != null) {
                    callback.onSuccess();
                }
                return;
            }
            String[] needPermissionArray = new String[needPermissions.size()];
            needPermissions.toArray(needPermissionArray);
            // The system answers later through the activity, which must pass the result on to
            // onRequestPermissionsResult.
            activityRef.get().requestPermissions(needPermissionArray, requestCode);
        } else if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * 从Activity 中调用
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results for other request codes are ignored, so an activity can forward every result
        // here.
        if (requestCode == this.requestCode) {
            List<String> deniedPermissions = new ArrayList<>();
            // permissions and grantResults are paired by index, e.g. a result of granted then
            // denied reports only the second name as denied.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    deniedPermissions.add(permissions[i]);
                }
            }
            // An empty result array means the request was interrupted, and counts as a denial.
            if (deniedPermissions.size() == 0 && grantResults.length > 0) {
                if (callback != null) {
                    callback.onSuccess();
                }
            } else {
                if (callback != null) {
                    // On an interrupted request this list is empty.
                    callback.onDenied(deniedPermissions);
                }
            }
        }
    }

}
