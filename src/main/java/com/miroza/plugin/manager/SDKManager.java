/*
 * Coordinates the SDK's init, login, logout, pay, role upload and exit flows through one lazily
 * created instance. Entry points store the caller's listener in a field, show a dialog or send a
 * request; callForLogin and callForPay later report results through those stored listeners.
 * Progress is shared through the static bit set mFlag, which methods set, clear or read; for
 * example, onActivityResult forwards to the login dialog only while FLAG_LOGIN is set. After a
 * successful login, a chain runs on mHandler: an optional web dialog, then a notice, then an
 * update check.
 */
package com.miroza.plugin.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.miroza.MiroZaSDK;
import com.miroza.SDKCore;
import com.miroza.assistlib.utils.DeviceInfo;
import com.miroza.assistlib.utils.GsonUtil;
import com.miroza.baselib.network.JsonCallback;
import com.miroza.baselib.network.NetworkConfig;
import com.miroza.state.SdkState;
import com.miroza.data.LoginInfo;
import com.miroza.data.PayInfo;
import com.miroza.data.RoleInfo;
import com.miroza.init.InitManager;
import com.miroza.listener.BKInf;
import com.miroza.listener.BKListener;
import com.miroza.listener.UserListener;
import com.miroza.plugin.manager.tool.SDKFlag;
import com.miroza.plugin.manager.tool.SDKType;
import com.miroza.protocol.bean.BaseBean;
import com.miroza.protocol.bean.ConfigBean;
import com.miroza.protocol.bean.InitBean;
import com.miroza.protocol.bean.LoginBean;
import com.miroza.protocol.bean.UpdateBean;
import com.miroza.protocol.param.BaseParams;
import com.miroza.e.log.Logger;
import com.miroza.ui.dialog.BKExitDialog;
import com.miroza.ui.dialog.BKLoginDialog;
import com.miroza.ui.dialog.BKNoticelDialog;
import com.miroza.ui.dialog.BKPayDialog;
import com.miroza.ui.dialog.BKQuickDialog;
import com.miroza.ui.dialog.BKUpdatelDialog;
import com.miroza.ui.dialog.BKWebDialog;
import com.miroza.ui.view.BKFloatView;
import com.miroza.ui.view.BKTopLoginView;

public class SDKManager {
    private ConfigBean mConfigBean = null;
    private InitBean mInitBean = null;
    private LoginBean mLoginBean = null;
    /**
     * Created with the instance, so it posts to the Looper of whichever thread first calls
     * getInstance. sdkLogout clears everything queued on it.
     */
    private Handler mHandler = new Handler();
    private BKLoginDialog mBKLoginDialog;
    private UserListener mUserListener;
    /**
     * Only one login listener is kept: each sdkLogin replaces it, and callForLogin reports to the
     * latest one.
     */
    private BKInf<LoginInfo> loginListener;
    /**
     * Set by sdkPay and read by callForPay; a second sdkPay replaces the first caller's listener.
     */
    private BKListener mPayListener;
    /**
     * Bit set of SDK states. Example with bits 1 and 4: addFlag(1, 4) makes 5, checkFlag(4) is
     * then true, and delFlag(1) leaves 4.
     */
    public static int mFlag = 0;

    public static synchronized void addFlag(int... flags) {

        for (int flag : flags) {
            mFlag |= flag;
        }

    }

    /**
     * True if any bit of flag is set, not all of them: with mFlag 4, checkFlag(5) is true.
     */
    public static synchronized boolean checkFlag(int flag) {


        return 0 != (flag & mFlag);

    }

    public static synchronized void delFlag(int... flags) {
        for (int flag : flags) {
            mFlag &= ~flag;
        }
    }

    /**
     * The JVM initializes INSTANCE once, when getInstance first touches this class.
     */
    private static class SDKManagerBuilder {
        public static final SDKManager INSTANCE = new SDKManager();
    }

    public static SDKManager getInstance() {
        return SDKManagerBuilder.INSTANCE;
    }

    public void setConfigBean(ConfigBean configBean) {

        mConfigBean = configBean;
    }

    public ConfigBean getConfigBean() {

        return mConfigBean;
    }

    public InitBean getInitBean() {

        return mInitBean;
    }

    public LoginBean getLoginBean() {
        return mLoginBean;
    }

    /**
     * Marks the shared request parameters with the emulator check before requesting init. On
     * success, config is fetched only if none is set yet, and the init token is copied into those
     * parameters so later requests carry it. FLAG_STATE_INIT is then set and FLAG_INIT cleared; on
     * failure both are cleared.
     */
    public void sdkInit(Activity activity, BKListener listener) {
        BaseParams user = NetworkConfig.getInstance().getUserInfo(BaseParams.class);
        user.setIssimulator(String.valueOf(DeviceInfo.getInstance().isSimulator(activity)));
        new InitManager(activity, new BKInf<InitBean>() {
            @Override
            public void onSuccess(InitBean initBean, String msg) {
                Logger.getInstance().logDebugIfEnabled("init success", "data:" + GsonUtil.getInstance().toJson(initBean), msg);
                if (SDKManager.getInstance().getConfigBean() == null) {
                    SDKCore.getInstance().fetchConfig();
                }
                Log.e("sdkInit", "mInitBean=" + GsonUtil.getInstance().toJson(initBean));
                mInitBean = initBean;
                NetworkConfig.getInstance().getUserInfo(BaseParams.class).setToken(initBean.getToken());
                SDKManager.addFlag(SDKFlag.FLAG_STATE_INIT);
                SDKManager.delFlag(SDKFlag.FLAG_INIT);
                listener.onSuccess(msg);
            }

            @Override
            public void onFail(String msg) {
                Logger.getInstance().logDebugIfEnabled("init fail", msg);
                SDKManager.delFlag(SDKFlag.FLAG_INIT, SDKFlag.FLAG_STATE_INIT);
                listener.onFail(msg);
            }
        }).requestInit();
    }

    /**
     * Returns without calling the listener when login is blocked. A stored login history selects
     * the quick dialog; otherwise the full login dialog is kept in mBKLoginDialog so
     * onActivityResult can reach it.
     */
    public void sdkLogin(Activity activity, BKInf<LoginInfo> listener) {
        if (SdkState.loginBlocked) return;
        if (checkFlag(SDKFlag.FLAG_STATE_LOGIN)) {
            BKFloatView.getInstance(MiroZaSDK.getInstance().getActivity()).hide();
        }
        delFlag(SDKFlag.FLAG_LOGOUT);
        loginListener = listener;
        if (HistoryManager.getInstance().hasHistory()) {
            BKQuickDialog quickDialog = new BKQuickDialog(activity);
            quickDialog.show();
        } else {
            mBKLoginDialog = new BKLoginDialog(activity);
            mBKLoginDialog.show();
        }
    }

    /**
     * Clears login and pay state and tells the user listener before the server request, so the
     * local logout neither waits for nor depends on the response, whose result is ignored.
     */
    public void sdkLogout() {
        Logger.getInstance().logDebug("sdkLogout");
        AdManager.getInstance().logout(MiroZaSDK.getInstance().getActivity());
        SDKManager.delFlag(SDKFlag.FLAG_STATE_LOGIN);
        SDKManager.delFlag(SDKFlag.FLAG_PAY);
        if (mUserListener != null) {
            mUserListener.onLogout("success");
        }
        // Drops pending delayed work, such as the notice or web dialog queued after login, before
        // queuing the 500 ms hide; done in the other order, the hide would be removed too.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BKFloatView.getInstance(MiroZaSDK.getInstance().getActivity()).hide();
            }
        }, 500);
        HttpManager.getInstance().postByRsa(SDKType.SDK_LOGOUT, MiroZaSDK.getInstance().getActivity(), null, new JsonCallback<Object>() {
            @Override
            public void onResponse(Object response, String rawData) {
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    public void sdkSetUserListener(UserListener listener) {
        mUserListener = listener;
    }

    /**
     * Google billing is prepared before the pay dialog opens; the result arrives later through
     * callForPay.
     */
    public void sdkPay(Activity activity, PayInfo info, BKListener cb) {
        mPayListener = cb;
        GooglePayManager.getInstance().init(activity);
        Logger.getInstance().logDebugIfEnabled("sdkPay", info);
        new BKPayDialog(activity, info).show();
    }

    public void sdkUpRoleData(Activity activity, RoleInfo info) {
        HttpManager.getInstance().postByRsa(SDKType.SDK_UP_ROLE, activity, info, new JsonCallback<Object>() {
            @Override
            public void onResponse(Object response, String rawData) {
                Logger.getInstance().logDebugIfEnabled("up role success", rawData);
            }

            @Override
            public void onFailure(Throwable t) {
                Logger.getInstance().logDebugIfEnabled("up role failed", t.getMessage());
            }
        });
        // Runs right away, not after the upload response, so the role is set even if the upload
        // fails.
        AdManager.getInstance().setRole(info);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (SdkState.floatEnabled) {
            BKFloatView.getInstance(MiroZaSDK.getInstance().getActivity()).onActivityResult(requestCode, resultCode, data);
        }
        OneStorePayManager.getInstance().onActivityResult(requestCode, resultCode, data);
        if (mBKLoginDialog != null && checkFlag(SDKFlag.FLAG_LOGIN))
            mBKLoginDialog.handleActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (SdkState.floatEnabled) {
            BKFloatView.getInstance(MiroZaSDK.getInstance().getActivity()).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void setLoginDialog(BKLoginDialog dialog) {
        this.mBKLoginDialog = dialog;
    }

    /**
     * FLAG_LOGIN is cleared at the end in every case, even when no listener is stored. On success,
     * cached orders are replayed before mLoginBean is set; the replay reads the login token only
     * after its 15 second wait on its own thread.
     */
    public void callForLogin(final LoginBean bean, String msg, boolean isSucc) {
        if (loginListener != null) {
            if (!isSucc) {
                Logger.getInstance().logDebugIfEnabled("login failed", msg);
                loginListener.onFail(msg);
            } else {
                Logger.getInstance().logDebugIfEnabled("login success", GsonUtil.getInstance().toJson(bean));
                PayManager.getInstance().cacheOrderid();
                LoginInfo user = new LoginInfo().setGametoken(bean.getGametoken()).setMobile("").setMsg(msg).setUid(bean.getUid()).setTime(bean.getTime());
                if (loginListener != null) {
                    loginListener.onSuccess(user, msg);
                }
                SDKManager.addFlag(SDKFlag.FLAG_STATE_LOGIN);
                mLoginBean = bean;
                final BKTopLoginView topLoginView = new BKTopLoginView(MiroZaSDK.getInstance().getActivity(), new BKTopLoginView.SwitchUserListener() {
                    @Override
                    public void switchUser() {
                        SDKManager.this.sdkLogout();
                    }
                });
                topLoginView.show(MiroZaSDK.getInstance().getActivity(), bean.getUname());
                BKFloatView.getInstance(MiroZaSDK.getInstance().getActivity()).show();

                // getInitBean must be non-null here, so init must have succeeded. With an empty
                // service_count_down the notice follows at once. Otherwise a web dialog showing
                // that value opens after 1.5 s, and the notice waits until it is dismissed.
                if (TextUtils.isEmpty(getInitBean().getService_count_down())) {
                    showNotice(bean);
                } else {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BKWebDialog webDialog = new BKWebDialog(MiroZaSDK.getInstance().getActivity(), getInitBean().getService_count_down(), true);
                            webDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    showNotice(bean);
                                }
                            });
                            webDialog.show();
                        }
                    }, 1500);
                }
            }
        }
        SDKManager.delFlag(SDKFlag.FLAG_LOGIN);
    }

    /**
     * FLAG_PAY is cleared whether or not a listener is stored.
     */
    public void callForPay(String msg, boolean isSucc) {
        if (mPayListener != null) {
            if (isSucc) {
                Logger.getInstance().logDebugIfEnabled("pay success", msg);
                mPayListener.onSuccess(msg);
            } else {
                Logger.getInstance().logDebugIfEnabled("pay failed", msg);
                mPayListener.onFail(msg);
            }
        }
        SDKManager.delFlag(SDKFlag.FLAG_PAY);
    }

    public void onDestroy(Activity activity) {
        GooglePayManager.getInstance().payDestory();
        OneStorePayManager.getInstance().payDestory();
    }

    public void onResume(Activity activity) {
        Log.e("GooglePayManager", "onResume");
        GooglePayManager.getInstance().checkPayHistory(activity);
    }

    /**
     * Shows the update dialog only when the code is 200, data is present, newversion is true and
     * versionurl is non-empty; that data is also kept in mData. Other responses are only logged.
     */
    private void update(final Activity activity) {
        HttpManager.getInstance().postByRsa(SDKType.SDK_UPDATE, activity, null, new JsonCallback<BaseBean<UpdateBean>>() {
            @Override
            public void onResponse(BaseBean<UpdateBean> baseBean, String rawData) {
                if (baseBean.getCode() == 200) {
                    if (baseBean.getData() != null) {
                        if (baseBean.getData().getNewversion()) {
                            if (!TextUtils.isEmpty(baseBean.getData().getVersionurl())) {
                                mData = baseBean.getData();
                                new BKUpdatelDialog(activity, baseBean.getData()).show();
                            }
                        }

                    }
                }
                Logger.getInstance().logDebugIfEnabled("sdk update", rawData);
            }

            @Override
            public void onFailure(Throwable t) {
                Logger.getInstance().logError("update failed", t.getMessage());
            }
        });
    }

    /**
     * Last step before the update check. With announcements, the notice dialog opens after 2 s and
     * the check runs when it is dismissed; with none, the check runs at once.
     */
    private void showNotice(final LoginBean bean) {
        if (bean.getAnnouncement() != null && bean.getAnnouncement().size() > 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BKNoticelDialog noticelDialog = new BKNoticelDialog(MiroZaSDK.getInstance().getActivity());
                    noticelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            update(MiroZaSDK.getInstance().getActivity());
                        }
                    });
                    noticelDialog.show();
                }
            }, 2000);
        } else {
            update(MiroZaSDK.getInstance().getActivity());
        }
    }

    /**
     * Replaces the kept login dialog, so later activity results go to the new one.
     */
    public void returnLogin(final Activity activity) {
        mBKLoginDialog = new BKLoginDialog(activity);
        mBKLoginDialog.show();
    }

    /**
     * Cancel reports fail with "cancel"; exit logs out first, then reports success. Both clear
     * FLAG_EXIT.
     */
    public void sdkExit(Activity activity, final BKListener listener) {
        BKExitDialog exitDialog = new BKExitDialog(activity, new BKExitDialog.ExitListener() {
            @Override
            public void onCannel() {
                Logger.getInstance().logDebug("exit cancel");
                listener.onFail("cancel");
                SDKManager.delFlag(SDKFlag.FLAG_EXIT);

            }

            @Override
            public void onExit() {
                Logger.getInstance().logDebug("exit success");
                SDKManager.this.sdkLogout();
                listener.onSuccess("success");
                SDKManager.delFlag(SDKFlag.FLAG_EXIT);

            }
        });
        exitDialog.show();
    }

    /**
     * Update data from the last response that opened the update dialog; stays null until then.
     */
    public UpdateBean mData;


}
