package com.miroza.plugin.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.miroza.plugin.listener.AdInf;

/**
 * Stand-in for the optional AdMob plugin that PluginManagerFactory loads by name. No ad network is
 * reached: a reward ad loads and is shown at once, and both states are reported on the main Looper.
 */
public class AdmobManagerImpl extends AdmobManagerInf {

    @Override
    public void init(Activity activity) {
    }

    @Override
    public void showReward(Activity activity, String unitId, AdInf adInf) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> adInf.adState(State.AD_LOAD));
        handler.post(() -> adInf.adState(State.AD_SHOW));
    }
}
