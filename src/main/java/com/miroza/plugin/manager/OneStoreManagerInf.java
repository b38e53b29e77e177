package com.miroza.plugin.manager;

import android.app.Activity;
import android.content.Intent;

import com.miroza.plugin.empty.OneStoreEmpty;
import com.miroza.plugin.listener.OneStoreInitInf;

/**
 * Resolves the store billing plugin lazily through PluginManagerFactory and defines the calls it
 * must handle: setup, purchase, consume, async query, activity results and teardown.
 */
public abstract class OneStoreManagerInf {

    private static OneStoreManagerInf INSTANCE;

    /**
     * Same lookup pattern as the other plugin managers. The factory is consulted once, and a null
     * result falls back to OneStoreEmpty, so callers always receive an instance.
     */
    public static OneStoreManagerInf getInstance() {
        if (INSTANCE == null) {
            synchronized (OneStoreManagerInf.class) {
                if (INSTANCE == null) {
                    Object o = PluginManagerFactory.getInstance().getManager(PluginManagerFactory.ManagerType.ONESTORE);
                    if (o != null) {
                        INSTANCE = (OneStoreManagerInf) o;
                    }
                    if (INSTANCE == null) {
                        INSTANCE = new OneStoreEmpty();
                    }
                }
            }
        }
        return INSTANCE;
    }

    public abstract void init(Activity activity,String key,OneStoreInitInf onInitInf);
    public abstract void oneStorePlay(Activity activity,String productId,String developerPayload);
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
    public abstract void payDestory();
    public abstract void consumePuchase();
    public abstract void queryPurchasesAsync();

}
