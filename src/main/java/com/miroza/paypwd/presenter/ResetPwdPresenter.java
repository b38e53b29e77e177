/*
 * Resets a password in two requests: requestResetCode asks for a code for the account, and
 * resetPassword sends the email, new password and code. Both build CodeParams with type "3".
 * Code-request failures go to onError and reset failures to onWarn, each with -10 for a transport
 * failure or the server's code otherwise. On success each passes the data, then the server message
 * as a hint.
 */
package com.miroza.paypwd.presenter;

import android.app.Activity;

import com.miroza.baselib.network.JsonCallback;
import com.miroza.baseui.ui.base.BasePresenter;
import com.miroza.paypwd.view.PayStatusView;
import com.miroza.plugin.manager.HttpManager;
import com.miroza.plugin.manager.tool.SDKType;
import com.miroza.protocol.bean.BaseBean;
import com.miroza.protocol.bean.CodeBean;
import com.miroza.protocol.param.CodeParams;

/**
 * 重置密码
 *
 */

public class ResetPwdPresenter extends BasePresenter<PayStatusView> {

    /**
     * 获取重置密码验证码
     */
    public void requestResetCode(Activity activity, String account) {
        // Type "3" ties this code to the reset, as "1" and "2" do for register and email binding.
        HttpManager.getInstance().postByRsa(SDKType.SDK_GET_CODE, activity, new CodeParams(account, "3"), new JsonCallback<BaseBean<CodeBean>>() {
            @Override
            public void onFailure(Throwable t) {
                viewRef.get().onError(-10, t.getMessage());
            }

            @Override
            public void onResponse(BaseBean<CodeBean> data, String rawData) {
                if (data.getCode() == 200) {
                    viewRef.get().onData(data.getData());
                    viewRef.get().onHint(data.getMsg());
                } else {
                    viewRef.get().onError(data.getCode(), data.getMsg());
                }

            }
        });
    }

    /**
     * 重置密码
     *
     * @param email        邮箱
     * @param code         验证码
     * @param new_password 新密码
     */
    public void resetPassword(Activity activity, String email, String new_password, String code) {
        // CodeParams gets the email, new password, code and "3" in that order, the same order as
        // this method's arguments.
        HttpManager.getInstance().postByRsa(SDKType.SDK_RESET_PWD, activity, new CodeParams(email, new_password, code, "3"), new JsonCallback<BaseBean<Object>>() {
            @Override
            public void onFailure(Throwable t) {
                viewRef.get().onWarn(-10, t.getMessage());
            }

            @Override
            public void onResponse(BaseBean<Object> data, String rawData) {
                if (data.getCode() == 200) {
                    viewRef.get().onResultData(data.getData());
                    viewRef.get().onHint(data.getMsg());
                } else {
                    viewRef.get().onWarn(data.getCode(), data.getMsg());
                }
            }
        });
    }
}
