/*
 * Shows a titled web page in a grey, screen-fraction-sized dialog. initView binds the views, sets
 * the title, wires both back buttons and starts loading the URL. initListener attaches a page
 * client that shows a separate loading dialog while a page loads and swaps the WebView for an
 * error text when the main page fails. Either back button calls the caller's BackListener and then
 * dismisses.
 */
package com.miroza.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.miroza.baseui.ui.base.BaseDialog;
import com.miroza.baseui.ui.base.ScreenDialogParams;
import com.miroza.util.ScreenUtil;
import com.miroza.g.loading.LoadingDialog;
import com.miroza.ui.view.BKWebView;

public class BKProtocolDialog extends BaseDialog implements View.OnClickListener {
    private String title;
    private String url;
    private TextView backButton;
    private TextView titleText;
    private TextView errorText;
    private BKWebView webView;
    /**
     * A separate LoadingDialog, shown on each page start and dismissed on finish or on a main-page
     * error.
     */
    private Dialog loadingDialog;

    private BackListener backListener;
    private Button registerBackButton;

    public BKProtocolDialog(@NonNull Context context, String title, String url, BackListener listener) {
        // The size fractions depend on orientation: 0.8 and 0.6 in portrait, 0.6 and 0.9 in
        // landscape, in the order ScreenDialogParams takes them.
        super(context, new ScreenDialogParams(context, ScreenUtil.isPortrait(context) ? 0.8f : 0.6f, ScreenUtil.isPortrait(context) ? 0.6f : 0.9f, "MiroZa_Grey"));
        this.backListener = listener;
        this.title = title;
        this.url = url;
        loadingDialog = new LoadingDialog(context, "");
    }

    /**
     * Notifies the listener, if one was given, before dismissing.
     */
    private void onBackClicked() {
        if (backListener != null) {
            backListener.onBack();
        }
        dismiss();
    }

    /**
     * The error text replaces the WebView rather than covering it, and nothing in this class
     * switches the WebView back.
     */
    private void showErrorState() {
        webView.setVisibility(View.GONE);
        errorText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        // Only the back buttons close this dialog: taps outside are ignored, and the back key is
        // consumed below.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected String getLayoutName() {
        return "miroza_dialog_protocol";
    }

    @Override
    protected void initListener() {
        // Raises the font size used by pages that do not set their own.
        webView.getSettings().setDefaultFontSize(30);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // This older overload fires for main-page failures, so it always switches to the
                // error state.
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                showErrorState();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            // On newer Android versions this overload also fires for failed sub-resources; only
            // a failure of the page itself switches to the error text.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    showErrorState();
                }
            }
        });
    }

    @Override
    protected void initView() {
        backButton = (TextView) findViewByName("dia_protocol_back");
        titleText = (TextView) findViewByName("dia_protocol_title");
        errorText = (TextView) findViewByName("dia_protocol_error");
        webView = (BKWebView) findViewByName("dia_protocol_webv");
        registerBackButton = (Button) findViewByName("dia_protocol_back_reg");
        titleText.setText(title);
        backButton.setOnClickListener(this);
        registerBackButton.setOnClickListener(this);
        if (TextUtils.isEmpty(url)) {
            dismiss();
        }
        Log.e("loadUrl", "url=" + url);
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View view) {
        // The header back text and the second back button both lead to the same
        // listener-then-dismiss path.
        if (view.getId() == getViewId("dia_protocol_back") || view.getId() == getViewId("dia_protocol_back_reg")) {
            onBackClicked();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // The back key is always consumed. It steps back in page history when possible and
        // otherwise does nothing, leaving the dialog open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack(); // goBack()表示返回WebView的上一页面
            }
            return true; // 已处理
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Callback run by either back button before the dialog dismisses.
     */
    public interface BackListener {
        void onBack();
    }
}
