/*
 * No-op Naver plugin used as the fallback instance. Every method returns at once. login never
 * invokes NaverInf, so code waiting for that callback gets no result, and the board, feed and
 * country-code calls show or fetch nothing.
 */
package com.miroza.plugin.empty;

import android.app.Activity;
import android.content.Context;

import com.miroza.plugin.listener.NaverInf;
import com.miroza.plugin.manager.NaverManagerInf;

public class NaverEmpty extends NaverManagerInf {
    @Override
    public void finishSdk() {
        //空实现
    }

    @Override
    public void getCountryCode(Activity activity) {
        //空实现
    }

    @Override
    public void init(Activity activity, String loungeId, String clientId, String clientSecret) {
        //空实现
    }

    @Override
    public void loginInit(Context context, String clientId, String clientSecret, String clientName) {
        //空实现
    }

    @Override
    public void login(Activity activity, NaverInf naverInf) {
        //空实现
    }

    @Override
    public void startBoard(Activity activity, int gameVersionId) {
        //空实现
    }

    @Override
    public void startFeed(Activity activity, long feeId, boolean isQa) {
        //空实现
    }

    @Override
    public void startSorry(Activity activity) {
        //空实现
    }
}
