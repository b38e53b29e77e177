/*
 * No-op store billing plugin used as the fallback instance. init never calls OneStoreInitInf, so
 * onSetupFinished, payResult and the other callbacks never fire. Purchase, consume, query and
 * activity-result calls do nothing.
 */
package com.miroza.plugin.empty;

import android.app.Activity;
import android.content.Intent;

import com.miroza.plugin.listener.OneStoreInitInf;
import com.miroza.plugin.manager.OneStoreManagerInf;

public class OneStoreEmpty extends OneStoreManagerInf {
    @Override
    public void init(Activity activity, String key, OneStoreInitInf oneStoreInitInf) {
        //空实现
    }

    @Override
    public void consumePuchase() {
        //空实现
    }

    @Override
    public void oneStorePlay(Activity activity, String productId, String payload) {
        //空实现
    }

    @Override
    public void payDestory() {
        //空实现
    }

    @Override
    public void queryPurchasesAsync() {
        //空实现
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //空实现
    }
}
