package com.miroza.plugin.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.miroza.plugin.listener.NaverInf;

/**
 * Stand-in for the optional Naver plugin (Naver login and Naver Lounge) that PluginManagerFactory
 * loads by name. The login is cancelled unless a test called setLoginAccount; then that account
 * signs in and the plugin hands on an access token made from it. The Lounge screens have nothing
 * to show here; init keeps the Lounge id it was given, where a test can read it.
 */
public class NaverManagerImpl extends NaverManagerInf {
    private static String accountId;
    private static String loungeId;

    /** Test control: the Naver account that logs in; null (the default) cancels. */
    public static void setLoginAccount(String id) {
        accountId = id;
    }

    /** Test reading: the Lounge id of the last init (its first id), or null before one. */
    public static String getLoungeId() {
        return loungeId;
    }

    @Override
    public void init(Activity activity, String loungeId, String clientId, String clientSecret) {
        NaverManagerImpl.loungeId = loungeId;
    }

    @Override
    public void loginInit(Context context, String clientId, String clientSercret, String clientName) {
    }

    @Override
    public void finishSdk() {
    }

    @Override
    public void login(Activity activity, NaverInf naverInf) {
        String id = accountId;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (id == null) {
                naverInf.login(false, "naver login cancel");
            } else {
                naverInf.login(true, "naver-access-token." + id);
            }
        });
    }

    @Override
    public void startBoard(Activity activity, int gameVersionId) {
    }

    @Override
    public void startFeed(Activity activity, long feeId, boolean isQa) {
    }

    @Override
    public void startSorry(Activity activity) {
    }

    @Override
    public void getCountryCode(Activity activity) {
    }
}
