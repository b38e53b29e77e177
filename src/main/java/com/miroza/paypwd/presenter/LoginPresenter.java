/*
 * Builds login parameters for each sign-in method and sends them all through doLogin, which posts
 * SDK_LOGIN and drives the attached ChangePwdView. The methods differ only in the LoginParams they
 * build and the LoginType they pass on. On success the returned token and uid go into
 * NetworkConfig's shared user info, and AccountManager records the login with that type.
 */
package com.miroza.paypwd.presenter;

import android.app.Activity;

import com.miroza.assistlib.utils.BytesEncoder;
import com.miroza.assistlib.utils.GsonUtil;
import com.miroza.baselib.network.JsonCallback;
import com.miroza.baselib.network.NetworkConfig;
import com.miroza.baseui.ui.base.BasePresenter;
import com.miroza.paypwd.view.ChangePwdView;
import com.miroza.plugin.manager.AccountManager;
import com.miroza.plugin.manager.HttpManager;
import com.miroza.plugin.manager.tool.LoginType;
import com.miroza.plugin.manager.tool.SDKType;
import com.miroza.protocol.bean.BaseBean;
import com.miroza.protocol.bean.LoginBean;
import com.miroza.protocol.param.BaseParams;
import com.miroza.protocol.param.FaceBookParams;
import com.miroza.protocol.param.GoogleParams;
import com.miroza.protocol.param.LoginParams;
import com.miroza.protocol.param.NaverParams;

/**
 * 登录
 *
 */

public class LoginPresenter extends BasePresenter<ChangePwdView> {

    /**
     * Shared path for every login type. onRequestStart runs before the request, and onFinish runs first
     * on both the failure and the response path.
     */
    private void doLogin(Activity activity, LoginParams loginParams, LoginType loginType) {
        viewRef.get().onRequestStart();
        HttpManager.getInstance().postByRsa(SDKType.SDK_LOGIN, activity, loginParams, new JsonCallback<BaseBean<LoginBean>>() {
            @Override
            public void onFailure(Throwable t) {
                viewRef.get().onFinish();
                // -10 marks a transport failure rather than a server code.
                viewRef.get().onError(-10,t.getMessage());
            }

            @Override
            public void onResponse(BaseBean<LoginBean> data, String rawData) {
                viewRef.get().onFinish();
                if (data.getCode() == 200) {
                    // The view hears of success before the token and uid are stored, so code that
                    // onSuccess runs directly still sees the previous values in NetworkConfig.
                    viewRef.get().onSuccess(data.getData());
                    NetworkConfig.getInstance().getUserInfo(BaseParams.class)
                            .setToken(data.getData().getToken())
                            .setUid(data.getData().getUid());
                    // The LoginType passed in is handed on unchanged, so AccountManager can tell
                    // account, quick and third-party logins apart.
                    AccountManager.getInstance().loginSuccess(data.getData(), data.getMsg(), loginType);
                }else {
                    viewRef.get().onError(data.getCode(),data.getMsg());
                }
                // Runs after both branches, so onInputError gets the server message on success as
                // well as on a rejection.
                viewRef.get().onInputError(data.getMsg());
            }
        });
    }

    /**
     * 登录（账号密码）
     *
     * @param uname    用户名
     * @param password 用户密码
     */
    public void loginAccount(Activity activity, String uname, String password) {

        // Login type "1" sends the user name and password as entered.
        LoginParams loginParams = new LoginParams().setLogintype("1").setUname(uname).setPassword(password);
        doLogin(activity, loginParams, LoginType.ACCOUNT);
    }

    /**
     * 快速登陆
     */
    public void loginQuick(Activity activity, String jwtString, String playFabId) {

        // Type "999" sends the playFabId argument as uname together with the JWT string; no
        // password is set.
        LoginParams loginParams = new LoginParams().setLogintype("999").setUname(playFabId).setValidJwtString(jwtString);
        doLogin(activity, loginParams, LoginType.QUICK);
    }

    /**
     * 三方登录
     *
     */
    public void loginFacebook(Activity activity, FaceBookParams params) {
        // Third-party logins share type "3" and differ only in the thirdparty label. The provider
        // params are turned into JSON, then into bytes in the platform default charset, then
        // passed through BytesEncoder.encode as thirddata.
        LoginParams loginParams = new LoginParams().setLogintype("3").setThirdparty("facebook").setThirddata(BytesEncoder.encode(
                GsonUtil.getInstance().toJson(params).getBytes()));
        doLogin(activity, loginParams, LoginType.FACEBOOK);
    }


    /**
     * 三方登录
     *
     */
    public void loginGoogle(Activity activity, GoogleParams params) {
        // Same encoding as loginFacebook, with the "google" label.
        LoginParams loginParams = new LoginParams().setLogintype("3").setThirdparty("google").setThirddata(BytesEncoder.encode(
                GsonUtil.getInstance().toJson(params).getBytes()));
        doLogin(activity, loginParams, LoginType.GOOGLE);
    }


    /**
     * 三方登录
     *
     */
    public void loginNaver(Activity activity, NaverParams params) {
        // Same encoding again, with the "naver" label.
        LoginParams loginParams = new LoginParams().setLogintype("3").setThirdparty("naver").setThirddata(BytesEncoder.encode(
                GsonUtil.getInstance().toJson(params).getBytes()));
        doLogin(activity, loginParams, LoginType.NAVER);
    }
}
