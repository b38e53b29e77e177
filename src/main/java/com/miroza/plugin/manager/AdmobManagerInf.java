/*
 * Resolves the ad plugin lazily through PluginManagerFactory and defines the init and reward-ad
 * contract, plus the State values that AdInf receives.
 */
package com.miroza.plugin.manager;

import android.app.Activity;

import com.miroza.plugin.empty.AdmobEmpty;
import com.miroza.plugin.listener.AdInf;

public abstract class AdmobManagerInf {

    private static AdmobManagerInf INSTANCE;

    /**
     * Double-checked locking runs the factory lookup once. When the factory returns null,
     * AdmobEmpty is used, so callers always get an instance. After the first call the choice is
     * fixed, even if a plugin becomes available later.
     */
    public static AdmobManagerInf getInstance() {
        if (INSTANCE == null) {
            synchronized (AdmobManagerInf.class) {
                if (INSTANCE == null) {
                    Object o = PluginManagerFactory.getInstance().getManager(PluginManagerFactory.ManagerType.ADMOB);
                    if (o!=null) {
                        INSTANCE = (AdmobManagerInf) o;
                    }
                    if (INSTANCE==null) {
                        INSTANCE = new AdmobEmpty();
                    }
                }
            }
        }
        return INSTANCE;
    }

    public enum State{
        AD_SHOW,
        AD_CLICK,
        AD_LOAD
    }

    public abstract void init(Activity activity);
    public abstract void showReward(Activity activity,String unitId,AdInf adInf);
}
