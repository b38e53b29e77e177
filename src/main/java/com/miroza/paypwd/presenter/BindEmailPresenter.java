/*
 * Sends the two requests for binding an email, both against the SDK's current activity.
 * requestEmailCode asks for a verification code, and bindEmail submits the email, code and
 * password. Results go to the attached PayPwdCallback: a transport failure is reported with code
 * -10, and a server reply other than 200 with the server's own code and message.
 */
package com.miroza.paypwd.presenter;

import com.miroza.MiroZaSDK;
import com.miroza.baselib.network.JsonCallback;
import com.miroza.baseui.ui.base.BasePresenter;
import com.miroza.paypwd.view.PayPwdCallback;
import com.miroza.plugin.manager.HttpManager;
import com.miroza.plugin.manager.tool.SDKType;
import com.miroza.protocol.bean.BaseBean;
import com.miroza.protocol.bean.CodeBean;
import com.miroza.protocol.param.BindEmailParams;
import com.miroza.protocol.param.CodeParams;

/**
 * 绑定邮箱
 */

public class BindEmailPresenter extends BasePresenter<PayPwdCallback> {


    public void requestEmailCode(String email) {

        // Code type "2" tells this request apart from the register ("1") and reset ("3") code
        // requests.
        HttpManager.getInstance().postByRsa(SDKType.SDK_GET_CODE, MiroZaSDK.getInstance().getActivity(), new CodeParams(email, "2"), new JsonCallback<BaseBean<CodeBean>>() {
            @Override
            public void onFailure(Throwable t) {
                viewRef.get().onError(-10,t.getMessage());
            }

            @Override
            public void onResponse(BaseBean<CodeBean> data, String rawData) {

                if (data.getCode() == 200) {
                    viewRef.get().onData(data.getData(),data.getMsg());
                } else {
                    viewRef.get().onError(data.getCode(), data.getMsg());
                }
            }
        });
    }

    public void bindEmail(String email, String code, String password) {

        // Bind failures go to onWarn, not onError as in the code request, so the view handles them
        // on a separate path.
        HttpManager.getInstance().postByRsa(SDKType.SDK_BIND_EMAIL, MiroZaSDK.getInstance().getActivity(), new BindEmailParams(email, code, password), new JsonCallback<BaseBean<Object>>() {
            @Override
            public void onFailure(Throwable t) {
                viewRef.get().onWarn(-10,t.getMessage());
            }

            @Override
            public void onResponse(BaseBean<Object> data, String rawData) {

                if (data.getCode() == 200) {
                    // The reply is typed as Object, so onResult gets whatever data the server
                    // sent.
                    viewRef.get().onResult(data.getData(),data.getMsg());
                } else {
                    viewRef.get().onWarn(data.getCode(), data.getMsg());
                }
            }
        });
    }
}
