/*
 * Sends a new pay password and its confirmation through HttpManager.postByRsa with request type
 * SDK_SET_PAY_PWD, using the SDK's current activity, and reports the outcome to the attached
 * SetPayPwdView. Response code 200 calls onSuccess with the response data. Any other code calls
 * onError with the server's code and message, and a transport failure calls onError with -10 and
 * the Throwable's message. Each callback first checks viewRef.get(), so a detached view receives
 * nothing.
 */
package com.miroza.paypwd.presenter;

import com.miroza.MiroZaSDK;
import com.miroza.baselib.network.JsonCallback;
import com.miroza.baseui.ui.base.BasePresenter;
import com.miroza.paypwd.view.SetPayPwdView;
import com.miroza.plugin.manager.HttpManager;
import com.miroza.plugin.manager.tool.SDKType;
import com.miroza.protocol.bean.BaseBean;
import com.miroza.protocol.param.SetPayParam;

public class SetPayPwdPresenter extends BasePresenter<SetPayPwdView> {
    public void setPayPwd(String password, String confirmPassword) {
        SetPayParam setPayParam = new SetPayParam(password,confirmPassword);
        HttpManager.getInstance().postByRsa(SDKType.SDK_SET_PAY_PWD, MiroZaSDK.getInstance().getActivity(), setPayParam, new JsonCallback<BaseBean<Object>>() {
            @Override
            public void onFailure(Throwable t) {
                if (viewRef.get() != null) {
                    // A null Throwable is dropped without telling the view.
                    if (t != null) {
                        viewRef.get().onError(-10, t.getMessage());
                    }
                }
            }
            @Override
            public void onResponse(BaseBean<Object> response, String cryptoKey) {
                if (viewRef.get() == null) {
                    return;
                }
                if (response.getCode() == 200) {
                    //成功
                    viewRef.get().onSuccess(response.getData());
                } else {
                    // 其他的用户状态  ， 200 为成功， 其他都是失败
                    viewRef.get().onError(response.getCode(), response.getMsg());
                }

            }
        });
    }
}
