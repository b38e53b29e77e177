/*
 * Adapts the MiroZaSDK surface onto SdkCore's string-keyed dispatcher. Account, payment, role and
 * exit calls pass their arguments through, while lifecycle hooks send only the event name. The
 * activity given at initInterface is kept for getActivity. The user listener, activity results and
 * permission results are also handed to SDKManager after their dispatch. Debug logging bypasses
 * the dispatcher and sets a static flag on SdkCore.
 */
package com.miroza;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.miroza.ad.AdType;
import com.miroza.assistlib.utils.AppProperties;
import com.miroza.core.SdkCore;
import com.miroza.data.LPDetailsInfo;
import com.miroza.data.LoginInfo;
import com.miroza.data.PayInfo;
import com.miroza.data.RoleInfo;
import com.miroza.listener.AdListner;
import com.miroza.listener.BKInf;
import com.miroza.listener.BKListener;
import com.miroza.listener.UserListener;
import com.miroza.plugin.manager.SDKManager;
import com.miroza.share.ShareType;

import java.util.List;

/**
 * Forwards each MiroZaSDK call to SdkCore.dispatchCall, keyed by the method name as a string, so
 * the string and the method name have to stay in step.
 */
public class OverSeaSDKImpl2 extends MiroZaSDK {

    /**
     * Holds the activity from the latest initInterface call and stays null until that call has
     * run; getActivity returns it as is.
     */
    private Activity activity = null;

    @Override
    public void initInterface(Activity activity, BKListener listener) {
        // The app id and key come from AppProperties, which SDKCore.init initialises, and are
        // placed ahead of the caller's activity and listener in the dispatched arguments.
        SdkCore.getInstance().dispatchCall("initInterface", AppProperties.getJwAppId(), AppProperties.getJwAppKey(), activity, listener);
        // Stored only after the dispatch returns, so anything the dispatch calls back into
        // getActivity still sees the previous activity, or null on first init.
        this.activity = activity;
    }

    @Override
    public void upRoleData(Activity act, RoleInfo roleInfo) {
        SdkCore.getInstance().dispatchCall("upRoleData", act, roleInfo);
    }

    @Override
    public void login(Activity activity, BKInf<LoginInfo> listener) {
        SdkCore.getInstance().dispatchCall("login", activity, listener);
    }

    @Override
    public void payment(Activity activity, PayInfo payInfo, BKListener listener) {
        SdkCore.getInstance().dispatchCall("payment", activity, payInfo, listener);
    }

    @Override
    public void setUserListener(UserListener listener) {
        // The dispatch carries no argument; the listener itself reaches the SDK only through the
        // SDKManager registration on the next line.
        SdkCore.getInstance().dispatchCall("setUserListener");
        SDKManager.getInstance().sdkSetUserListener(listener);
    }

    @Override
    public void logout() {
        SdkCore.getInstance().dispatchCall("logout");
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onCreate(Activity activity) {
        // Lifecycle hooks forward the event name alone to SdkCore; the activity, intent, key codes
        // and configuration are not passed on. Screen and permission results go to SDKManager.
        SdkCore.getInstance().dispatchCall("onCreate");
    }

    @Override
    public void onStart(Activity activity) {
        SdkCore.getInstance().dispatchCall("onStart");
    }

    @Override
    public void onResume(Activity activity) {
        SdkCore.getInstance().dispatchCall("onResume");
    }

    @Override
    public void onRestart(Activity activity) {
        SdkCore.getInstance().dispatchCall("onRestart");
    }

    @Override
    public void onPause(Activity activity) {
        SdkCore.getInstance().dispatchCall("onPause");
    }

    @Override
    public void onStop(Activity activity) {
        SdkCore.getInstance().dispatchCall("onStop");
    }

    @Override
    public void onDestroy(Activity activity) {
        SdkCore.getInstance().dispatchCall("onDestroy");
    }

    @Override
    public void onNewIntent(Intent intent) {
        SdkCore.getInstance().dispatchCall("onNewIntent");
    }

    @Override
    public void onKeyDown(int keycode, KeyEvent event) {
        SdkCore.getInstance().dispatchCall("onKeyDown");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SdkCore.getInstance().dispatchCall("onActivityResult");
        // SdkCore receives only the event name; the request code, result code and data go to
        // SDKManager straight after.
        SDKManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SdkCore.getInstance().dispatchCall("onConfigurationChanged");
    }

    @Override
    public void exit(Activity activity, BKListener listener) {
        SdkCore.getInstance().dispatchCall("exit", activity, listener);
    }

    @Override
    public void openLog(boolean isDebug) {
        // Sets the static debug flag on SdkCore directly instead of dispatching a named call.
        SdkCore.setDebugMode(isDebug);
    }

    @Override
    public void showAd(Activity activity, AdType adType, String params, AdListner adListner) {

    }

    @Override
    public void preRegister(Activity activity, BKListener bkListener) {

    }

    @Override
    public void openGame(Activity activity) {

    }

    @Override
    public void share(Activity activity, ShareType shareType, Uri uri, BKListener bkListener) {

    }

    @Override
    public String getAgent(Context context) {
        return "";
    }

    @Override
    public void queryLocalGoods(Activity activity, List<String> list, BKInf<List<LPDetailsInfo>> bkInf) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SdkCore.getInstance().dispatchCall("onRequestPermissionsResult");
        // As with activity results, the codes and arrays go only to SDKManager, after the
        // name-only dispatch.
        SDKManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    public void logCustomEvent(Context context, String event, Bundle bundle) {

    }
}
