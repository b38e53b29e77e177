/*
 * Runs the SDK init request and reports the result to one BKInf callback. Transport failures are
 * retried on a timer. requestInit and the timer's onFinish share the retry fields. The timer calls
 * requestInit again, and retryCount is never reset, so the retry budget covers the whole life of
 * the manager.
 */
package com.miroza.init;

import android.app.Activity;
import android.os.CountDownTimer;

import com.miroza.baselib.network.ApiException;
import com.miroza.baselib.network.JsonCallback;
import com.miroza.listener.BKInf;
import com.miroza.plugin.manager.HttpManager;
import com.miroza.plugin.manager.tool.SDKType;
import com.miroza.protocol.bean.BaseBean;
import com.miroza.protocol.bean.InitBean;
import com.miroza.state.SdkState;
import com.miroza.ui.dialog.BKForceExitDialog;

public class InitManager {
    private Activity activity;
    private BKInf<InitBean> callback;
    private int retryCount = 0;
    /**
     * Fixed one-second wait before each retry; the wait does not grow between attempts.
     */
    private int retryDelay = 1000;
    /**
     * Cleared while a timer is pending, so a second failure in that window cannot start a second
     * timer.
     */
    private boolean canRetry = true;

    public InitManager(Activity activity, BKInf<InitBean> callback) {
        this.activity = activity;
        this.callback = callback;
    }

    private synchronized void scheduleRetry() {
        if (!canRetry) return;
        canRetry = false;
        new CountDownTimer(retryDelay, retryDelay) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // The flag is restored and the count raised before the new request. That way a
                // failure of the new request can schedule again, and it is checked against the
                // updated count.
                canRetry = true;
                retryCount++;
                requestInit();
            }
        }.start();
    }

    public void requestInit() {
        HttpManager.getInstance()
                .postByRsa(SDKType.SDK_INIT, activity, null, new JsonCallback<BaseBean<InitBean>>() {
                    @Override public void onFailure(Throwable t) {
                        // ApiException failures are reported at once. Other failures retry while
                        // retryCount is 0, 1 or 2, so the fourth failed attempt in a row reaches
                        // onFail.
                        if (retryCount < 3 && !(t instanceof ApiException)) {
                            scheduleRetry();
                        } else {
                            callback.onFail(t.getMessage());
                        }
                    }

                    @Override public void onResponse(BaseBean<InitBean> data, String rawData) {
                        // The ban flag is checked before the code. A banned reply shows the
                        // force-exit dialog, and neither onSuccess nor onFail runs. An error reply
                        // may carry no data, and then fails with its message.
                        if (data.getData() != null && Boolean.parseBoolean(data.getData().getBannlogging())) {
                            SdkState.loginBlocked = true;
                            new BKForceExitDialog(activity).show();
                        } else if (data.getCode() == 200) {
                            callback.onSuccess(data.getData(), data.getMsg());
                        } else {
                            callback.onFail(data.getMsg());
                        }
                    }
                });
    }
}
