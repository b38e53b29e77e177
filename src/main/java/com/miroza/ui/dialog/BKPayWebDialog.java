/*
 * Shows a payment page in a WebView inside a transparent dialog and reports the outcome to the
 * SDK. initView binds the views. initListener then wires the page client, the script bridge and
 * the back button, and loads the URL. Two flags decide what dismiss does: pageLoaded turns on once
 * a page finishes loading, and payFinished marks that a close was already reported. The back
 * button and the script callback each query the newest payment, report "close", set both flags and
 * then dismiss, so dismiss adds neither step again.
 */
package com.miroza.ui.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miroza.baseui.ui.base.BaseDialog;
import com.miroza.baseui.ui.base.DefaultDialogParams;
import com.miroza.baseui.ui.base.DialogParams;
import com.miroza.util.ScreenUtil;
import com.miroza.state.SdkState;
import com.miroza.plugin.manager.PayManager;
import com.miroza.plugin.manager.SDKManager;
import com.miroza.ui.view.BKWebView;

import java.net.URISyntaxException;

public class BKPayWebDialog extends BaseDialog {
    private BKWebView webView;
    private ProgressBar progressBar;
    private TextView backButton;
    private TextView titleText;
    private LinearLayout rootLayout;
    private FrameLayout titleRootLayout;
    private String url = "";
    /**
     * Set by the back button and by the script callback just before they dismiss. While it is
     * false, dismiss reports "close" itself, so a close is sent once whichever way the dialog
     * ends.
     */
    private boolean payFinished = false;
    /**
     * Becomes true in onPageFinished and is cleared by the back button and the script callback.
     * dismiss re-queries the newest payment only while it is true, that is, when dismiss is
     * reached by another path after a page has loaded.
     */
    private boolean pageLoaded = false;

    public BKPayWebDialog(Activity context, String url) {
        super(context, createParams(context));
        this.url = url;
    }

    private static DialogParams createParams(Activity context) {
        DialogParams params = new DefaultDialogParams(context);
        params.setStyleResByName(context, "MiroZa_Transparent");
        return params;
    }

    @Override
    protected void initData() {
    }

    private void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Closes first. Then, if a page had loaded and pay info is present, it asks PayManager for the
     * newest pay state of that bill. Any exception there is printed and swallowed, so the close
     * report below still runs.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (pageLoaded) {
            if (SdkState.payInfo != null) {
                try {
                    PayManager.getInstance().newestPay(SdkState.payInfo.getBillno(), SdkState.payInfo, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (!payFinished) {
            SDKManager.getInstance().callForPay("close", false);
        }
    }

    /**
     * The back key is always consumed. It steps back in WebView history when possible and
     * otherwise does nothing, so it never closes the dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack(); // goBack()表示返回WebView的上一页面
            }
            return true; // 已处理
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected String getLayoutName() {
        return "miroza_activity_pay_web";
    }

    @Override
    protected void initListener() {
        titleRootLayout.setVisibility(View.VISIBLE);

        // Exposes PayJsBridge to page script under the name AndroidWebView, so the page can call
        // JavaScriptPayBack to end the payment.
        webView.addJavascriptInterface(new PayJsBridge(), "AndroidWebView");
        ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
        // On tablets the root is narrowed to half the screen width; for example, a 1600 px wide
        // screen gives 800. On phones the layout width is left as it is.
        if (ScreenUtil.isTablet(getContext())) {
            layoutParams.width = (int) (ScreenUtil.getScreenWidth(getContext()) * 0.5f);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Marks that a page has loaded, which makes a later plain dismiss query the newest
                // payment.
                pageLoaded = true;
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Hides the spinner on a load error; pageLoaded is left unchanged.
                hideProgressBar();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            // Only http and https load inside the WebView. Every other scheme is handed to the
            // system, and the load is consumed (true) even if parsing fails or no app takes it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("shouldOverrideUrl", "url=" + url);
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    try {
                        if (url.startsWith("intent://")) {
                            Intent intent = Intent.parseUri(url,
                                    Intent.URI_INTENT_SCHEME);
                            // only let the page open browsable targets, never an explicit component
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            getContext().startActivity(intent);
                        } else {
                            Log.e("shouldOverrideUrl", "other=" + url);
                            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                    } catch (URISyntaxException | ActivityNotFoundException e) {
                        e.printStackTrace();

                    }
                    return true;
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                hideProgressBar();
            }
        });

        // Queries the newest payment and reports close. It then clears pageLoaded and sets
        // payFinished before dismiss, so dismiss neither queries again nor reports close a second
        // time.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SdkState.payInfo != null) {
                    try {
                        PayManager.getInstance().newestPay(SdkState.payInfo.getBillno(), SdkState.payInfo, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                SDKManager.getInstance().callForPay("close", false);
                pageLoaded = false;
                payFinished = true;
                dismiss();
            }
        });
        // Loads only after the client and the bridge are attached, so the first page already goes
        // through the handlers above.
        webView.loadUrl(url);
        titleText.setText(getStringByName("miroza_pay_center"));
    }

    @Override
    protected void initView() {
        titleRootLayout = (FrameLayout) findViewByName("act_web_title_root");
        rootLayout = (LinearLayout) findViewByName("act_web_root");
        backButton = (TextView) findViewByName("act_web_back");
        titleText = (TextView) findViewByName("act_web_title");
        webView = (BKWebView) findViewByName("act_web_webv");
        progressBar = (ProgressBar) findViewByName("act_web_progress");
    }

    /**
     * Object exposed to page script; its method runs when the page signals that the payment flow
     * is over.
     */
    public class PayJsBridge {
        @JavascriptInterface
        public void JavaScriptPayBack(String param) {
            Log.e("JavaScriptPayBack", "========");
            if (SdkState.payInfo != null) {
                try {
                    PayManager.getInstance().newestPay(SdkState.payInfo.getBillno(), SdkState.payInfo, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Same sequence as the back button, except that payFinished is set before the close
            // report. Either way, dismiss then skips both of its own steps.
            payFinished = true;
            SDKManager.getInstance().callForPay("close", false);
            pageLoaded = false;
            dismiss();

        }
    }

}
