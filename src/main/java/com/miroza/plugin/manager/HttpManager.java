package com.miroza.plugin.manager;

import android.app.Activity;

import com.miroza.baselib.network.NetworkConfig;
import com.miroza.baselib.network.JsonCallback;
import com.miroza.plugin.manager.tool.SDKType;

/**
 * Singleton that maps each SDKType request kind to a relative server path. It sends the parameters
 * through NetworkConfig's encrypted POST and passes the parsed reply to the supplied JsonCallback.
 */
public class HttpManager {

    private static class HttpManagerBuilder{
        public static final HttpManager INSTANCE=new HttpManager();
    }

    public static HttpManager getInstance() {
        return HttpManagerBuilder.INSTANCE;
    }


    /**
     * Sends param through NetworkConfig.postPlain instead of the encrypted method.
     */
    private <T> void postReqest(Activity activity, String url, Object param, final JsonCallback<T> callback) {
        NetworkConfig.getInstance().postPlain(activity, url, param, callback);
    }

    private <T> void postReqestByRsa(Activity mActivity, String url, Object param, JsonCallback<T> callback) {
        NetworkConfig.getInstance().postEncrypted(mActivity, url, param, callback);
    }


    /**
     * Callers choose only the request kind; the path for each kind is fixed here.
     */
    public <T> void postByRsa(SDKType type,Activity mActivity, Object param, JsonCallback<T> callback) {
        String url = "";
        // Each case only picks a path. Paths are sent exactly as written, including letter case,
        // for example "/Api/Common/loginOut" for SDK_LOGOUT.
        switch (type) {
            case SDK_CONFIG:
                url = "/api/Common/sdkConfig";
                break;
            case SDK_INIT:
                url = "/api/Common/SdkInit";
                break;
            case SDK_UPDATE:
                url = "/api/Common/SdkUpdate";
                break;
            case SDK_LOGIN:
                url = "/api/Accounts/Login";
                break;
            case SDK_REGISTER:
                url = "/api/Accounts/Register";
                break;
            case SDK_PAY_TYPE:
                url = "/api/order/GetPay";
                break;
            case SDK_PAY_BACK:
                url = "/api/order/orderInform";
                break;
            case SDK_PAY_GET:
                url = "/api/order/CenterToPay";
                break;
            case SDK_GET_CODE:
                url = "/api/common/requestCode";
                break;
            case SDK_RESET_PWD:
                url = "/api/common/ResetPwd";
                break;
            case SDK_UP_ROLE:
                url = "/api/Rolemember/Roleinfo";
                break;
            case SDK_LOGOUT:
                url = "/Api/Common/loginOut";
                break;
            case SDK_EXIT:
                url = "/api/Common/dropOut";
                break;
            case SDK_BIND_EMAIL:
                url = "/api/common/bindingEmail";
                break;
            case SDK_QUERY_ORDER:
                url = "/api/member/demandorder";
                break;
            // Used by the web bridge's account binding.
            case SDK_BIND_ACCOUNT:
                url = "/api/Member/bindingUserStatus";
                break;
            case SDK_PAY_HISTORY_QUERY:
                url = "/api/order/ordersHistory";
                break;
            case SDK_PAY_REPORT_QUERY:
                url = "/api/order/payAdvertising";
                break;
            case SDK_ORDER_ERR:
                url = "/api/member/orderInformerror";
                break;
            case SDK_SET_PAY_PWD:
                url = "/api/Accounts/userSetPayPass";
                break;
            // A type with no case keeps url at its initial value and is still sent.
            default:
                break;
        }
        // Every request kind goes through postEncrypted.
        postReqestByRsa(mActivity, url, param, callback);
    }
}
