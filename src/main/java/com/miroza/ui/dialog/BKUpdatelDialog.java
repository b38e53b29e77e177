/*
 * Update prompt that shows an UpdateBean's title, loads its update content URL into a web view and
 * offers buttons to leave or to open the download link. The dialog size depends on orientation,
 * and the update type decides whether the back and later controls appear. Cancel by touch or back
 * key is blocked, so only the back image or the later button close it. The now button opens the
 * version URL in another app through ACTION_VIEW without closing the dialog.
 */
package com.miroza.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.miroza.baseui.ui.base.BaseDialog;
import com.miroza.baseui.ui.base.ScreenDialogParams;
import com.miroza.util.ScreenUtil;
import com.miroza.protocol.bean.UpdateBean;
import com.miroza.ui.view.BKWebView;

public class BKUpdatelDialog extends BaseDialog implements View.OnClickListener {

    private TextView titleView;
    private ImageView backView;
    private UpdateBean updateInfo;
    private Button laterButton, nowButton;
    private BKWebView webView;

    /**
     * Orientation picks both ScreenDialogParams fractions: portrait passes 0.8 and 0.6, landscape
     * passes 0.5 and 0.8.
     */
    public BKUpdatelDialog(@NonNull Context context, UpdateBean updateInfo) {
        super(context
                , new ScreenDialogParams(context
                , ScreenUtil.isPortrait(context) ? 0.8f : 0.5f
                , ScreenUtil.isPortrait(context) ? 0.6f : 0.8f));
        this.updateInfo = updateInfo;
    }

    @Override
    protected void initData() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initListener() {
        // Needs the views bound in initView; with a null updateInfo the title and page stay as the
        // layout left them.
        webView.getSettings().setDefaultFontSize(20);
        if (updateInfo != null) {
            titleView.setText(updateInfo.getTitle());
            // Update type 2 makes the back image and the later button visible; any other type
            // hides both, leaving only the now button, which does not dismiss.
            boolean isForce = updateInfo.getUpdatetype() == 2;
            webView.loadUrl(updateInfo.getUpdatecontent());
            backView.setVisibility(isForce ? View.VISIBLE : View.GONE);
            laterButton.setVisibility(isForce ? View.VISIBLE : View.GONE);
        }

        // Each callback just defers to WebViewClient's default, so links and errors behave as with
        // a plain WebViewClient.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
    }

    @Override
    protected void initView() {
        backView = (ImageView) findViewByName("dia_update_back");
        titleView = (TextView) findViewByName("dia_update_title");
        laterButton = (Button) findViewByName("dia_update_later");
        nowButton = (Button) findViewByName("dia_update_now");
        webView = (BKWebView) findViewByName("dia_update_webv");
        backView.setOnClickListener(this);
        laterButton.setOnClickListener(this);
        nowButton.setOnClickListener(this);
    }

    @Override
    protected String getLayoutName() {
        return "miroza_dialog_update";
    }

    @Override
    public void onClick(View v) {
        // Later and back both just dismiss; now opens versionurl through an ACTION_VIEW intent and
        // leaves the dialog showing, and does nothing when updateInfo is null.
        if (v.getId() == getViewId("dia_update_later")
                || v.getId() == getViewId("dia_update_back")) {
            dismiss();
        } else if (v.getId() == getViewId("dia_update_now")) {
            if (updateInfo != null) {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateInfo.getVersionurl())));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // The back key is consumed so a hardware back press never closes the prompt.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
