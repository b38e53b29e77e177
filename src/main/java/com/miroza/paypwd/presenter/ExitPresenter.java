/*
 * Posts the exit request with no params and passes the result to the attached view: onSuccess with
 * the ExitBean on code 200, otherwise onError with the server's code and message.
 */
package com.miroza.paypwd.presenter;

import com.miroza.MiroZaSDK;
import com.miroza.baselib.network.JsonCallback;
import com.miroza.baseui.ui.base.BasePresenter;
import com.miroza.paypwd.view.SetPayPwdView;
import com.miroza.plugin.manager.HttpManager;
import com.miroza.plugin.manager.tool.SDKType;
import com.miroza.protocol.bean.BaseBean;
import com.miroza.protocol.bean.ExitBean;

/**
 * 退出接口
 */

public class ExitPresenter extends BasePresenter<SetPayPwdView> {

    public void exit() {
        HttpManager.getInstance().postByRsa(SDKType.SDK_EXIT, MiroZaSDK.getInstance().getActivity(), null, new JsonCallback<BaseBean<ExitBean>>() {
            @Override
            public void onFailure(Throwable t) {
                // A transport failure is reported as -10 only while a view is attached and a
                // throwable is given; otherwise it is dropped.
                if (viewRef.get() != null && t != null) {
                    viewRef.get().onError(-10, t.getMessage());
                }
            }

            @Override
            public void onResponse(BaseBean<ExitBean> data, String rawData) {
                if (data.getCode() == 200) {
                    viewRef.get().onSuccess(data.getData());
                } else {
                    viewRef.get().onError(data.getCode(), data.getMsg());
                }
            }
        });
    }
}
