/*
 * Full-window dialog that loads a URL into a BKWebView, hides the progress bar once the page
 * finishes or fails, and lets the back key walk the web history before closing. When built with
 * jsEnabled, it dims the root background, makes the web view transparent and exposes a WebJsBridge
 * under the name android. Through that bridge, page script can close this dialog or open another
 * URL either in an external app or in a new BKWebDialog.
 */
package com.miroza.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.miroza.MiroZaSDK;
import com.miroza.baseui.ui.base.BaseDialog;
import com.miroza.baseui.ui.base.DefaultDialogParams;
import com.miroza.ui.view.BKWebView;

public class BKWebDialog extends BaseDialog {

    private BKWebView webView;
    private ProgressBar progressBar;
    private String url;
    private LinearLayout rootLayout;
    /**
     * Defaults to false, so the two-argument constructor gives a plain page with no script bridge.
     */
    private boolean jsEnabled = false;

    public BKWebDialog(@NonNull Activity activity, String url) {
        super(activity, new DefaultDialogParams(activity).setStyleResByName(activity, "MiroZa_Transparent"));
        this.url = url;
    }

    public BKWebDialog(@NonNull Activity activity, String url, boolean jsEnabled) {
        super(activity, new DefaultDialogParams(activity).setStyleResByName(activity, "MiroZa_Transparent"));
        this.jsEnabled = jsEnabled;
        this.url = url;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        FrameLayout rootTitleLayout = (FrameLayout) findViewByName("act_web_title_root");
        rootLayout = (LinearLayout) findViewByName("act_web_root");
        TextView backView = (TextView) findViewByName("act_web_back");
        TextView titleView = (TextView) findViewByName("act_web_title");
        webView = (BKWebView) findViewByName("act_web_webv");
        progressBar = (ProgressBar) findViewByName("act_web_progress");
    }

    @Override
    protected void initListener() {
        if (jsEnabled) {
            // mutate() gives this view its own drawable state, so the alpha change on the 0–255
            // scale does not reach other views sharing the same background resource.
            rootLayout.getBackground().mutate().setAlpha(178);
            // Color 0 is fully transparent, letting the dimmed root show behind the page.
            webView.setBackgroundColor(0);
            webView.addJavascriptInterface(new WebJsBridge(BKWebDialog.this, webView), "android");
        }
        // The client is set before loadUrl so the first load already reports finish and errors to
        // it.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // Both error callbacks, the older code-based one and the request-based one, hide the
            // progress bar so a failed load does not leave it visible.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                hideProgress();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                hideProgress();
            }
        });
        webView.loadUrl(url);
    }

    @Override
    protected String getLayoutName() {
        return "miroza_activity_web";
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through page history first; the default handling runs only when there is no
        // earlier page.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public class WebJsBridge {
        private Dialog owner;
        private WebView webView;
        private Handler handler;

        public WebJsBridge(Dialog owner, WebView webView) {
            this.owner = owner;
            this.webView = webView;
            this.handler = new Handler(Looper.getMainLooper());
        }

        @JavascriptInterface
        public void closePopup() {
            if (owner != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        owner.dismiss();
                    }
                });
            }
        }

        /**
         * @param url  打开url
         * @param type 0-默认打开webview 1-手机默认的浏览器打开
         */
        @JavascriptInterface
        public void goBrowser(String url, String type) {
            // An empty or null url is ignored. Only type "1" starts an external ACTION_VIEW
            // intent; any other value, including null, opens the url in a new bridge-less
            // BKWebDialog on the activity from MiroZaSDK, posted to the main thread.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            if ("1".equals(type)) {
                webView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        new BKWebDialog(MiroZaSDK.getInstance().getActivity(), url).show();
                    }
                });
            }
        }
    }
}
