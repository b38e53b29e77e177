/*
 * Singleton that applies a server login or register result. It copies the user fields into the
 * static SdkState, saves a history entry, reports the result through SDKManager.callForLogin and
 * fires AdManager events. Login and register share handlerLoginData and differ only in when the
 * register event fires.
 */
package com.miroza.plugin.manager;

import android.text.TextUtils;
import android.util.Log;

import com.miroza.MiroZaSDK;
import com.miroza.state.SdkState;
import com.miroza.plugin.manager.tool.LoginType;
import com.miroza.protocol.bean.LoginBean;
import com.miroza.protocol.bean.LoginHistoryBean;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AccountManager {

    private static class AccountBuilder {
        public static final AccountManager INSTANCE = new AccountManager();
    }

    public static AccountManager getInstance() {
        return AccountBuilder.INSTANCE;
    }

    /**
     * Steps run in order: state first, then history, then the callback. The history entry is saved
     * only when name, uid and JWT are all non-empty, so partial logins still update SdkState and
     * notify, but are not remembered.
     */
    private void handlerLoginData(LoginBean bean, String msg,String type) {
        setData(bean);
        if (!TextUtils.isEmpty(bean.getUname()) && !TextUtils.isEmpty(bean.getUid())
                && !TextUtils.isEmpty(bean.getValidJwtString())) {
            HistoryManager.getInstance().update(new LoginHistoryBean(bean.getUname(), bean.getPwd(),
                    System.currentTimeMillis(), type, bean.getUid(), bean.getValidJwtString()));
        }
        SDKManager.getInstance().callForLogin(bean, msg, true);
    }

    private void setData(LoginBean loginBean) {
        SdkState.uid = loginBean.getUid();
        SdkState.uname = loginBean.getUname();
        SdkState.platformUrl = loginBean.getFloat_url();
        SdkState.floatIconUrl = loginBean.getFloat_img();
        SdkState.third = loginBean.getThird();
        // reg_time is in seconds. For example, 1700 becomes 1,700,000 ms, and the L suffix keeps
        // the multiplication in long. A value of 0 or less leaves regTime as it was. Formatting
        // uses the default time zone.
        if (loginBean.getReg_time() > 0) {
            SdkState.regTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(loginBean.getReg_time() * 1000L));
        }
    }

    public void loginSuccess(LoginBean bean, String msg, LoginType loginType) {
        handlerLoginData(bean, msg, loginType.getType());
        AdManager.getInstance().login(MiroZaSDK.getInstance().getActivity(), loginType);

        // A login result with is_first == 1 also fires the register event, so a first login counts
        // as a registration.
        if (bean.getIs_first()==1) {//表示首次注册
            AdManager.getInstance().register(MiroZaSDK.getInstance().getActivity(), loginType);
        }
         Log.e("loginloing", "login uid=" + bean.getUid());
    }

    public void onFailed(String msg) {
        // Failure reports a null bean with success false.
        SDKManager.getInstance().callForLogin(null, msg, false);
    }

    public void registerSuccess(LoginBean bean, String msg, LoginType loginType) {
       handlerLoginData(bean, msg, loginType.getType());
        // Unlike loginSuccess, the register event always fires here, and the login event does not.
        AdManager.getInstance().register(MiroZaSDK.getInstance().getActivity(), loginType);
       Log.e("loginloing", "reg uid=" + bean.getUid());
    }
}
