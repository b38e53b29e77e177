/*
 * No-op ad plugin returned when no real ad manager is available. showReward never calls AdInf, so
 * callers get no state.
 */
package com.miroza.plugin.empty;

import android.app.Activity;

import com.miroza.plugin.listener.AdInf;
import com.miroza.plugin.manager.AdmobManagerInf;

public class AdmobEmpty extends AdmobManagerInf {
    @Override
    public void init(Activity activity) {
        // 空实现
    }

    @Override
    public void showReward(Activity activity, String id, AdInf inf) {
        // 空实现
    }
}
