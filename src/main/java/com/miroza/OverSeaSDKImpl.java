/*
 * Implements the SDK entry points by forwarding each call first to SdkCore.dispatchCall, with the
 * method name and usually its arguments, and then to a plugin manager that does the work. Call
 * order is enforced through bits in the shared SDKManager.mFlag. addFlag lets each of init, login,
 * payment, logout and exit run only once while its bit is set. checkFlag requires a state bit
 * before login, payment, logout or upRoleData proceeds, so the expected order is initInterface,
 * then login, then the rest. The guarded entry points that test and set flags are synchronized on
 * this instance, so the test-then-set on mFlag cannot interleave between them.
 */
package com.miroza;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.miroza.ad.AdState;
import com.miroza.ad.AdType;
import com.miroza.assistlib.utils.AppProperties;
import com.miroza.e.log.Logger;
import com.miroza.core.SdkCore;
import com.miroza.data.LPDetailsInfo;
import com.miroza.data.LoginInfo;
import com.miroza.data.PayInfo;
import com.miroza.data.RoleInfo;
import com.miroza.listener.AdListner;
import com.miroza.listener.BKInf;
import com.miroza.listener.BKListener;
import com.miroza.listener.UserListener;
import com.miroza.plugin.listener.AdInf;
import com.miroza.plugin.manager.AdManager;
import com.miroza.plugin.manager.AdmobManagerInf;
import com.miroza.plugin.manager.GooglePayManager;
import com.miroza.plugin.manager.NaverManagerInf;
import com.miroza.plugin.manager.SDKManager;
import com.miroza.plugin.manager.ShareManager;
import com.miroza.plugin.manager.tool.SDKFlag;
import com.miroza.state.SdkState;
import com.miroza.share.ShareType;

import java.util.List;

/**
 * 主要对接海外sdk
 */
public class OverSeaSDKImpl extends MiroZaSDK {
    /**
     * Log tag used only when the review flow is canceled.
     */
    private static final String TAG = "OverSeaSDKImpl";
	/**
	 * Latest activity passed to onCreate, initInterface or onResume, and returned by getActivity;
	 * it stays null until one of those runs.
	 */
	private Activity mActivity = null;

    public OverSeaSDKImpl() {
    }

	/**
     * 添加mFlag
	 *
     * @param flag 加入的flag
     */
    private boolean addFlag(int flag, String msg) {
        // Returns true only when none of the flag's bits were already in mFlag and it has now been
        // added. Otherwise it logs msg at error level and returns false; for example, a second
        // initInterface finds FLAG_INIT set and is refused.
        boolean res = false;
        if (((SDKManager.mFlag & flag) != 0))
            Logger.getInstance().logObject(Log.ERROR,msg);
        else {
            SDKManager.addFlag(flag);
            res = true;
        }
        return res;
    }

    /**
     * 检查当前flag为是否拥有条件对应flag--用于判空
     *
     * @param condition flag条件，所有条件满足才可以返回true
     */
    private boolean checkFlag(int condition, String msg) {
        boolean res = false;
        // Succeeds when condition and mFlag share at least one bit. Each caller here passes a
        // single flag, so this means that flag is set; on failure msg is logged at error level.
        if ((condition & SDKManager.mFlag) == 0)
            Logger.getInstance().logObject(Log.ERROR,msg);
        else
            res = true;
        return res;
    }

	@Override
    public void appraise(Activity activity, BKListener listener) {
        // Uses the Play in-app review API. The ReviewInfo request is asynchronous, and its
        // completion continues in startReviewFlow.
        ReviewManager manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> startReviewFlow(manager, activity, listener, task));
    }

    private void startReviewFlow(ReviewManager manager, Activity activity, BKListener listener, Task<ReviewInfo> task) {
        // On a successful request the review flow is launched with that ReviewInfo. The listener
        // gets "cancel" only if the launch task was canceled, and "success" on any other
        // completion.
        if (task.isSuccessful()) {
            ReviewInfo reviewInfo = task.getResult();
            Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
            flow.addOnCompleteListener(flowTask -> {
                if (flowTask.isCanceled()) {
                    Log.e(TAG, "appraise isCanceled");
                    listener.onFail("cancel");
                } else {
                    listener.onSuccess("success");
                }
            });
        } else {
            // 请求失败时回调错误码
            ReviewException reviewException = (ReviewException) task.getException();
            // The failure reason is passed as the decimal error code in string form, e.g. code 3
            // becomes "3".
            listener.onFail("" + reviewException.getErrorCode());
        }
    }

	@Override
    public synchronized void exit(Activity activity, BKListener listener) {
        // Once FLAG_EXIT is set, this class never clears it, so any later exit call fails the
        // listener at once without reaching SdkCore or SDKManager.
        if (!addFlag(SDKFlag.FLAG_EXIT, "Do not call exit repeatedly")) {
            listener.onFail("Do not call exit repeatedly");
            return;
        }
        // SdkCore is told of the call before SDKManager handles it, the same order used by every
        // forwarding method here.
        SdkCore.getInstance().dispatchCall("exit", activity, listener);
        SDKManager.getInstance().sdkExit(activity, listener);
    }

	@Override
    public Activity getActivity() {
        return mActivity;
    }

	@Override
    public String getAgent(Context context) {
        return AppProperties.getChannel();
    }

	@Override
    public synchronized void initInterface(Activity activity, BKListener listener) {
        // A repeated init is refused through the listener with the same message that addFlag logs.
        if (!addFlag(SDKFlag.FLAG_INIT, "Do not call initialization repeatedly")) {
            listener.onFail("Do not call initialization repeatedly");
            return;
        }
        // The app id and key come from AppProperties, not from the caller.
        SdkCore.getInstance().dispatchCall("initInterface", AppProperties.getJwAppId(), AppProperties.getJwAppKey(), activity, listener);
        // The activity and SdkState.isInit are set before sdkInit runs. login checks
        // FLAG_STATE_INIT, a different bit from FLAG_INIT.
        mActivity = activity;
        SdkState.isInit = true;
        SDKManager.getInstance().sdkInit(activity, listener);
    }

    @Override
    public void logCustomEvent(Context context, String eventKey, Bundle bundle) {
        AdManager.getInstance().logCustomEvent(context, eventKey, bundle);
    }

    @Override
    public synchronized void login(Activity activity, BKInf<LoginInfo> listener) {
        // 65536: 初始化完成标志
        if (!checkFlag(SDKFlag.FLAG_STATE_INIT, "Please call initialization first")) {
            listener.onFail("Please call initialization first");
            return;
        }
        // After the init check passes, FLAG_LOGIN blocks a second login call while it stays set.
        if (!addFlag(SDKFlag.FLAG_LOGIN, "Do not call login repeatedly")) {
            listener.onFail("Do not call login repeatedly");
            return;
        }
        SdkCore.getInstance().dispatchCall("login", activity, listener);
        SDKManager.getInstance().sdkLogin(activity, listener);
    }

    @Override
    public synchronized void logout() {
        // 131072: 登录完成标志
        if (!checkFlag(SDKFlag.FLAG_STATE_LOGIN, "Please call login first"))
            return;
        // logout has no listener, so a missing login state or a repeated call is only logged and
        // returns silently.
        if (!addFlag(SDKFlag.FLAG_LOGOUT, "Do not call logout repeatedly"))
            return;
        SdkCore.getInstance().dispatchCall("logout");
        SDKManager.getInstance().sdkLogout();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SdkCore.getInstance().dispatchCall("onActivityResult");
        // Exceptions from either manager are caught and printed, so a failing handler does not
        // propagate into the activity's own result handling. SDKManager runs before ShareManager.
        try {
            SDKManager.getInstance().onActivityResult(requestCode, resultCode, data);
            ShareManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        SdkCore.getInstance().dispatchCall("onConfigurationChanged");
    }

    @Override
    public void onCreate(Activity activity) {
        // Besides recording the activity, this also sets SdkState.isInit, and the ad manager is
        // initialized with that activity.
        mActivity = activity;
        SdkState.isInit = true;
        SdkCore.getInstance().dispatchCall("onCreate");
        AdmobManagerInf.getInstance().init(mActivity);
    }

    @Override
    public void onDestroy(Activity activity) {
        SdkCore.getInstance().dispatchCall("onDestroy");
        SDKManager.getInstance().onDestroy(activity);
    }


    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {
        // Only the event name reaches SdkCore; keyCode and event are not forwarded.
        SdkCore.getInstance().dispatchCall("onKeyDown");

    }


    @Override
    public void onNewIntent(Intent intent) {
        SdkCore.getInstance().dispatchCall("onNewIntent");
    }


    @Override
    public void onPause(Activity activity) {
        SdkCore.getInstance().dispatchCall("onPause");
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SdkCore.getInstance().dispatchCall("onRequestPermissionsResult");
        SDKManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void onRestart(Activity activity) {
        SdkCore.getInstance().dispatchCall("onRestart");
    }

    @Override
    public void onResume(Activity activity) {
        SdkCore.getInstance().dispatchCall("onResume");
        // Updating mActivity here keeps getActivity pointing at the resumed activity, which is
        // then handed to SDKManager and to GooglePayManager for pending payment handling.
        mActivity = activity;
        SDKManager.getInstance().onResume(mActivity);
        GooglePayManager.getInstance().payResume(mActivity);
    }

    @Override
    public void onStart(Activity activity) {
        SdkCore.getInstance().dispatchCall("onStart");
    }

    @Override
    public void onStop(Activity activity) {
        SdkCore.getInstance().dispatchCall("onStop");
    }

    @Override
    public void openGame(Activity activity) {
        // Naver is initialized with a lounge id, client id and client secret, all read from
        // AppProperties.
        NaverManagerInf.getInstance().init(activity, AppProperties.getNaverLoungeId(), AppProperties.getNaverClientId(), AppProperties.getNaverClientSecret());
    }

    @Override
    public void openLog(boolean isDebug) {
        SdkCore.setDebugMode(isDebug);
    }

    @Override
    public synchronized void payment(Activity activity, PayInfo info, BKListener listener) {
        // Payment needs the login state bit. FLAG_PAY then refuses a second payment while it stays
        // set, and each refusal is reported through the listener.
        if (!checkFlag(SDKFlag.FLAG_STATE_LOGIN, "Please call login first")) {
            listener.onFail("Please call login first");
            return;
        }
        if (!addFlag(SDKFlag.FLAG_PAY, "Do not call payment repeatedly")) {
            listener.onFail("Do not call payment repeatedly");
            return;
        }
        SdkCore.getInstance().dispatchCall("payment", activity, info, listener);
        SDKManager.getInstance().sdkPay(activity, info, listener);
    }

    @Override
    public void preRegister(Activity activity, BKListener listener) {
        // This runs without flag checks or a dispatchCall, so it works before init or login.
        GooglePayManager.getInstance().preRegister(activity, listener);
    }

	@Override
    public void queryLocalGoods(Activity activity, List<String> list, BKInf<List<LPDetailsInfo>> listener) {
        // This delegates directly to GooglePayManager with no init or login check.
        GooglePayManager.getInstance().queryLocalGoods(activity, list, listener);
    }

	@Override
	public void setUserListener(UserListener listener) {
		SdkCore.getInstance().dispatchCall("setUserListener");
		SDKManager.getInstance().sdkSetUserListener(listener);
	}

	@Override
    public synchronized void share(Activity activity, ShareType shareType, Uri uri, BKListener listener) {
        // Sharing has no flag check and no dispatchCall; ShareManager receives the arguments as
        // given.
        ShareManager.getInstance().share(activity, shareType, uri, listener);
    }

    @Override
    public void showAd(Activity activity, AdType type, String params, AdListner listener) {
        // Only RewardVideo is handled. For any other AdType nothing happens and the listener is
        // never called.
        switch (type) {
            case RewardVideo:
                AdmobManagerInf.getInstance().showReward(activity, params, new AdInf() {
                    @Override
                    public void adState(AdmobManagerInf.State state) {
                        // Each Admob state maps to the AdState of the same name, and states not
                        // listed are dropped. Every case null-checks the listener, so a null
                        // listener is allowed.
                        switch (state) {
                            case AD_LOAD:
                                if (listener != null)
                                    listener.adState(AdState.AD_LOAD);
                                break;
                            case AD_SHOW:
                                if (listener != null)
                                    listener.adState(AdState.AD_SHOW);
                                break;
                            case AD_CLICK:
                                if (listener != null)
                                    listener.adState(AdState.AD_CLICK);
                                break;
                        }
                    }
                });
                break;
            default:
        }
    }

    @Override
    public void upRoleData(Activity activity, RoleInfo info) {
        // Without the login state this returns silently, since there is no listener to notify.
        if (!checkFlag(SDKFlag.FLAG_STATE_LOGIN, "Please call login first"))
            return;
        SdkCore.getInstance().dispatchCall("upRoleData", activity, info);
        SDKManager.getInstance().sdkUpRoleData(activity, info);
    }
}
