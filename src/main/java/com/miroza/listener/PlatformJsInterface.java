/*
 * Bridge object exposed to the page in a WebView. JavaScript calls its @JavascriptInterface
 * methods to close the hosting dialog, open http/https links, bind a Google or Facebook account,
 * or log out. Bridge calls arrive on a WebView worker thread, so UI and login work is posted to
 * mHandler. A bind runs in this order: toBindAccount, then bindAccount, which registers a callback
 * with OtherLoginManager and starts that provider's login. Next, bindResultSendToH5 posts the
 * returned token to the server and asks the page to reload its info when the server succeeds.
 */
package com.miroza.listener;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.google.firebase.auth.GetTokenResult;
import com.miroza.MiroZaSDK;
import com.miroza.assistlib.utils.GsonUtil;
import com.miroza.assistlib.utils.BytesEncoder;
import com.miroza.baselib.network.JsonCallback;
import com.miroza.plugin.manager.HttpManager;
import com.miroza.plugin.manager.OtherLoginManager;
import com.miroza.plugin.manager.SDKManager;
import com.miroza.plugin.manager.tool.LoginType;
import com.miroza.plugin.manager.tool.SDKType;
import com.miroza.protocol.bean.BaseBean;
import com.miroza.protocol.param.FaceBookParams;
import com.miroza.protocol.param.GoogleParams;
import com.miroza.protocol.param.LoginParams;
import com.miroza.ui.dialog.BKWebDialog;

public class PlatformJsInterface {

    private final String TAG = "PlatformJsInterface";
    private Dialog mDialog;
    /**
     * Handler() binds to the Looper of the thread that constructs this object, so construction
     * must happen on a looper thread (normally main) for posted runnables to run there.
     */
    private Handler mHandler=new Handler();
    private WebView mWebView;

    public PlatformJsInterface(Dialog dialog, WebView webView) {
        this.mDialog = dialog;
        this.mWebView = webView;
    }


    /**
     * type "1" means the token is a GetTokenResult for Google. Any other type is treated as
     * Facebook, with an AccessToken and an email. The chosen params become JSON, then bytes, then
     * BytesEncoder text sent as thirddata, with logintype "3" and thirdparty "google" or
     * "facebook".
     */
    private void bindResultSendToH5(String type, Object token, Object email) {
        Log.e(TAG, "type=" + type + "   ,bindResultSendToH5===" + token);
        Object param = null;
        // The Google path passes null for email, and email is only read in the else branch.
        if ("1".equals(type)) {
            param = new GoogleParams((GetTokenResult) token);
        }else {
            param = new FaceBookParams((AccessToken) token,email.toString());
        }
        HttpManager.getInstance().postByRsa(SDKType.SDK_BIND_ACCOUNT, MiroZaSDK.getInstance().getActivity(),
                new LoginParams()
                        .setLogintype("3")
                        .setThirdparty("1".equals(type)?"google" : "facebook")
                        .setThirddata(BytesEncoder.encode(GsonUtil.getInstance().toJson(param).getBytes())),

                new JsonCallback<BaseBean<Object>>() {
                    @Override
                    public void onFailure(Throwable throwable) {
                        Log.e(TAG,"===onFailure==="+throwable);
                        Toast.makeText(MiroZaSDK.getInstance().getActivity(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(BaseBean<Object> objectBaseBean, String rawData) {
                        Log.e(TAG,"===onResponse==="+rawData);
                        // Only code 200 makes the page reload its info through
                        // window.clientToH5.reloadInfo(). The toast below shows the server message
                        // for any code.
                        if (objectBaseBean.getCode()==200) {
                            // The script's return value is not used.
                            mWebView.evaluateJavascript("window.clientToH5.reloadInfo()", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {

                                }
                            });
                        }
                        Toast.makeText(MiroZaSDK.getInstance().getActivity(), objectBaseBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The callback must be registered before login starts so that the provider's result reaches
     * this bind. Both onFail bodies are empty, so a failed or cancelled login sends nothing to the
     * page. Types other than "1" and "2" do nothing.
     */
    public  void bindAccount(final String type) {
        Log.e(TAG, "bindAccount  type=" + type);
        if ("1".equals(type)) {//绑定google账号
            Log.e(TAG, "bindAccount  type=google");
            OtherLoginManager.getInstance().setBindCallk(new BKArgsListener() {
                @Override
                public void onSuccess(Object... objects) {
                    Log.e(TAG, "onSuccess  msg="+"google");
                    // objects[0] is the Google token handed to bindResultSendToH5.
                    bindResultSendToH5(type, objects[0],null);
                }

                @Override
                public void onFail(Object... objects) {

                }
            });
            OtherLoginManager.getInstance().login(MiroZaSDK.getInstance().getActivity(), LoginType.GOOGLE);
        } else if ("2".equals(type)) {
            Log.e(TAG, "bindAccount  type=facebook");
            //绑定facebook账号
            OtherLoginManager.getInstance().setBindCallk(new BKArgsListener() {
                @Override
                public void onSuccess(Object... objects) {
                    Log.e(TAG, "onSuccess  msg=" + "facebook");
                    // When Facebook delivers only the token, an empty email is passed on instead
                    // of reading a missing element.
                    bindResultSendToH5(type, objects[0], objects.length<2? "":objects[1]);
                }

                @Override
                public void onFail(Object... objects) {

                }
            });
            OtherLoginManager.getInstance().login(MiroZaSDK.getInstance().getActivity(), LoginType.FACEBOOK);
        }
    }

    @JavascriptInterface
    public void closePopup() {
        Log.e(TAG, "closePopup  关闭=");
        // mDialog may be null if the bridge was built without a dialog.
        if (mDialog!=null) {
            mDialog.dismiss();
        }
    }
    private boolean isWebUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * An empty or non-web URL returns before anything starts. Type "1" hands the URL to an outside
     * app through ACTION_VIEW. Any other type opens an in-app BKWebDialog, posted to mHandler so
     * the dialog is shown on the looper thread.
     */
    @JavascriptInterface
    public  void goBrowser(String url,String type){
        Log.e(TAG, "toBrowser  type=" +type+ "   ,url="+url);
        if (TextUtils.isEmpty(url) || !isWebUrl(url)) {
            return;
        }
        if ("1".equals(type)) {
            mWebView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }else{
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    BKWebDialog webDialog = new BKWebDialog(MiroZaSDK.getInstance().getActivity(), url);
                    webDialog.show();
                }
            });
        }

    }

    /**
     * Posts to mHandler so that the login flow in bindAccount starts on the looper thread rather
     * than the bridge thread.
     */
    @JavascriptInterface
    public  void toBindAccount(final String type){
        Log.e(TAG, "toBindAccount  type=" + type);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                bindAccount(type);
            }
        });
    }

    /**
     * Behaves the same as goBrowser, exposed to the page under a second name.
     */
    @JavascriptInterface
    public  void toBrowser(final String url,final String type){
        Log.e(TAG, "toBrowser  type=" +type+ "   ,url="+url);
        if (TextUtils.isEmpty(url) || !isWebUrl(url)) {
            return;
        }
        if ("1".equals(type)) {
            mWebView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }else{
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    BKWebDialog webDialog = new BKWebDialog(MiroZaSDK.getInstance().getActivity(), url);
                    webDialog.show();
                }
            });
        }

    }
    /**
     * The hosting dialog is dismissed before sdkLogout runs, both on the looper thread.
     */
    @JavascriptInterface
    public  void toSwitchCount(){
        Log.e(TAG, "toSwitchCount  type=");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDialog!=null) {
                    mDialog.dismiss();
                }
                SDKManager.getInstance().sdkLogout();
            }
        });
    }
}
