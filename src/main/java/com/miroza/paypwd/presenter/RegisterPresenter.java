/*
 * Creates accounts through one register method. Visitor sign-up sends empty RegisterParams,
 * password and email sign-up fill them from the caller, and requestRegisterCode fetches the email
 * code. register posts SDK_REGISTER. On code 200 it tells the attached view and stores the
 * returned token and uid in NetworkConfig's shared user info. For non-visitor types it also
 * reports the sign-up to AccountManager.
 */
package com.miroza.paypwd.presenter;

import android.app.Activity;

import com.miroza.baselib.network.JsonCallback;
import com.miroza.baselib.network.NetworkConfig;
import com.miroza.baseui.ui.base.BasePresenter;
import com.miroza.paypwd.view.PayInfoView;
import com.miroza.plugin.manager.AccountManager;
import com.miroza.plugin.manager.HttpManager;
import com.miroza.plugin.manager.tool.LoginType;
import com.miroza.plugin.manager.tool.SDKType;
import com.miroza.protocol.bean.BaseBean;
import com.miroza.protocol.bean.CodeBean;
import com.miroza.protocol.bean.LoginBean;
import com.miroza.protocol.param.BaseParams;
import com.miroza.protocol.param.CodeParams;
import com.miroza.protocol.param.RegisterParams;

/**
 * 注册
 *
 */

public class RegisterPresenter extends BasePresenter<PayInfoView> {

    /**
     * 游客注册
     */
    public void registerVisitor(Activity activity) {
        // VISITOR is the only type that skips the AccountManager report.
        register(activity, new RegisterParams(), LoginType.VISITOR);
    }

    /**
     * 注册
     *
     * @param params    注册构造参数
     */
    public void register(Activity activity, RegisterParams params, final LoginType type) {

        HttpManager.getInstance().postByRsa(SDKType.SDK_REGISTER, activity, params, new JsonCallback<BaseBean<LoginBean>>() {
            @Override
            public void onFailure(Throwable t) {
                // -10 marks a transport failure rather than a server code.
                viewRef.get().onError(-10,t.getMessage());
            }

            @Override
            public void onResponse(BaseBean<LoginBean> data, String rawData) {
                if (data.getCode() == 200) {
                    // The view gets the whole reply rather than just its data, then the server
                    // message as a hint.
                    viewRef.get().onSuccess(data);
                    viewRef.get().onHint(data.getMsg());

                    // Stored for every type, visitor included.
                    NetworkConfig.getInstance().getUserInfo(BaseParams.class)
                            .setToken(data.getData().getToken()).setUid(data.getData().getUid());

                    // AccountManager always gets LoginType.REGISTER here, whatever non-visitor
                    // type was passed.
                    if (type != LoginType.VISITOR)
                        AccountManager.getInstance().registerSuccess(data.getData(), data.getMsg(), LoginType.REGISTER);
                }else {
                    viewRef.get().onError(data.getCode(),data.getMsg());
                }
            }
        });
    }

    /**
     * 注册获取验证码
     *
     * @param email 邮箱
     */
    public void requestRegisterCode(Activity activity,String email) {
        // Code type "1" marks a register code; its failures go to onWarn, unlike register's
        // onError.
        HttpManager.getInstance().postByRsa(SDKType.SDK_GET_CODE, activity, new CodeParams(email, "1"), new JsonCallback<BaseBean<CodeBean>>() {
            @Override
            public void onFailure(Throwable t) {
                viewRef.get().onWarn(-10,t.getMessage());
            }

            @Override
            public void onResponse(BaseBean<CodeBean> data, String rawData) {
                if (data.getCode() == 200) {
                    viewRef.get().onData(data.getData());
                    viewRef.get().onHint(data.getMsg());
                } else {
                    viewRef.get().onWarn(data.getCode(), data.getMsg());
                }

            }
        });
    }

    /**
     * 密码注册
     *
     * @param account   用户名
     * @param password  密码
     */
    public void registerWithPassword(Activity activity, String account, String password) {
        RegisterParams params = new RegisterParams(account, password);
        // Password sign-up passes REGISTER, so AccountManager is told of it.
        register(activity, params, LoginType.REGISTER);

    }

    /**
     * 邮箱注册
     *
     * @param account  邮箱账号
     * @param code     邮箱验证码
     * @param password 注册密码
     */
    public void registerWithEmail(Activity activity, String account, String password, String code) {
        // RegisterParams takes account, password and code in the same order as this method's
        // arguments.
        RegisterParams params = new RegisterParams(account, password, code);
        register(activity, params, LoginType.REGISTER);
    }
}
