/*
 * Shows the announcements from the stored login bean as a row of radio tabs above a web view.
 * Choosing a tab loads that notice's URL, shows its title, and sets a title background image,
 * taken from the download cache when present. The constructor reads the notice list, initView
 * builds one tab per notice and maps each tab's id to its index, and initListener then checks the
 * first tab so the first notice loads. Pages can call the "android" bridge to open a link in an
 * external browser or in a BKWebDialog. The dialog cannot be cancelled by touch or by the back
 * key, and only the back image closes it.
 */
package com.miroza.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.miroza.MiroZaSDK;
import com.miroza.baselib.network.download.DownloadManager;
import com.miroza.baseui.ui.base.BaseDialog;
import com.miroza.baseui.ui.base.ScreenDialogParams;
import com.miroza.plugin.manager.SDKManager;
import com.miroza.protocol.bean.LoginBean;
import com.miroza.ui.view.BKWebView;
import com.miroza.util.ImageLoader;
import com.miroza.util.ResourceHelper;
import com.miroza.util.ScreenUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BKNoticelDialog extends BaseDialog implements View.OnClickListener {
    private ImageView imageBack;
    private ImageView titleBgImage;
    private TextView titleText;
    private RadioGroup radioGroup;
    private BKWebView webView;

    private Context context;
    /**
     * Maps a tab's view id to its index in notices; separator views are never added to it.
     */
    private Map<Integer,Integer> buttonIndexMap;
    private List<LoginBean.NoticeInfo> notices;
    public BKNoticelDialog(@NonNull Context context) {
        // Tablets get 0.8f and 0.6f for the screen fractions, phones 0.7f and 0.8f.
        super(context, new ScreenDialogParams(context, ScreenUtil.isTablet(context) ?
                0.8f : 0.7f, ScreenUtil.isTablet(context) ? 0.6f : 0.8f, "MiroZa_Grey"));
        this.context = context;
        buttonIndexMap = new HashMap<>();
        // Read once here, so notices added later are not shown until a new dialog is built.
        notices = SDKManager.getInstance().getLoginBean().getAnnouncement();
    }

    @Override
    protected void initData() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initListener() {
        ((RadioButton)radioGroup.getChildAt(0)).setChecked(true);
        webView.addJavascriptInterface(new WebBridge(), "android");
        webView.getSettings().setDefaultFontSize(20);
        // Setting any WebViewClient keeps link navigation inside this web view instead of handing
        // it to another app; every override here just defers to the default behaviour.
        webView.setWebViewClient(new WebViewClient(){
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
        imageBack = (ImageView) findViewByName("dia_notice_back");
        titleBgImage = (ImageView) findViewByName("dia_notice_title_bg");
        titleText = (TextView) findViewByName("dia_notice_title");
        radioGroup = (RadioGroup) findViewByName("dia_notice_rg_root");
        webView = (BKWebView) findViewByName("dia_notice_webv");

        imageBack.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (notices.size() < buttonIndexMap.get(checkedId)){
                    return;
                }
                webView.loadUrl(notices.get(buttonIndexMap.get(checkedId)).getAcurl());
                titleText.setText(notices.get(buttonIndexMap.get(checkedId)).getTitle());
                // With a title image, the download cache is checked first. On a hit the cached
                // file is shown; on a miss the URL is shown directly and a download starts, with
                // no listener, so later openings can use the file.
                if (!TextUtils.isEmpty(notices.get(buttonIndexMap.get(checkedId)).getTitle_img())) {
                    DownloadManager.getInstance().hasDownloadedFile((Activity)context,
                            notices.get(buttonIndexMap.get(checkedId)).getTitle_img(), new DownloadManager.HasFileListener() {
                        @Override
                        public void exist(String path) {
                            ImageLoader.loadFile(titleBgImage, new File(path));
                        }

                        @Override
                        public void unExist() {
                            ImageLoader.loadImageUrl(titleBgImage, notices.get(buttonIndexMap.get(checkedId)).getTitle_img());
                            DownloadManager.getInstance().download((Activity)context, notices.get(buttonIndexMap.get(checkedId)).getTitle_img(), null);
                        }
                    });
                } else {
                    // Without a title image, the title text is set to black.
                    titleText.setTextColor(Color.BLACK);
                }
            }
        });

        populateNoticeButtons();
    }

    private void populateNoticeButtons() {
        boolean isTablet = ScreenUtil.isTablet(getContext());
        int colorId = -1;
        Drawable background = null;
        int size = notices.size();
        // Separator thickness is 0.7 dp, converted once to pixels.
        int height = ScreenUtil.dpToPx(getContext(), 0.7f);
        for (int i=0; i<size; i++) {
            // On tablets the tabs fill the height and share the width through weight 1; on phones
            // each tab is full width and 40 dp tall.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1,
                    isTablet ? -1 : ScreenUtil.dpToPx(getContext(), 40));
            if (isTablet) {
                params.weight = 1;
            }
            RadioButton tabButton = new RadioButton(getContext());
            tabButton.setLayoutParams(params);
            tabButton.setGravity(Gravity.CENTER);
            tabButton.setTextColor(ContextCompat.getColorStateList(getContext(), ResourceHelper.getColorId(getContext(), "miroza_notice_text")));
            tabButton.setButtonDrawable(null);
            tabButton.setTextSize(13);
            tabButton.setText(notices.get(i).getTitle());
            if (isTablet) {
                // One tablet tab gets a single rounded background. With more tabs, the first and
                // last get their own edge shapes; for size 3, index 0 uses the lb selector, 1 the
                // plain one and 2 the rb one.
                if (size < 2) {
                    background = ResourceHelper.getDrawable(getContext(), "miroza_bg_blue_lb_rb_rd8");
                } else {
                    background = ResourceHelper.getDrawable(getContext(), i == 0 ? "miroza_bg_notice_lb_selector" :
                            (i == size - 1 ? "miroza_bg_notice_rb_selector" :
                            "miroza_bg_notice_selector"));
                }
                tabButton.setBackground(background);
            } else {
                background = ResourceHelper.getDrawable(getContext(),"miroza_bg_notice_selector");
                tabButton.setBackground(background);
            }
            radioGroup.addView(tabButton);

            // Separator after every button on phones, between buttons on tablets
            if (!isTablet || (size > 1 && i != size - 1)) {
                // On tablets the separator is a vertical line as tall as the row; on phones it is
                // a horizontal line across the full width. With 3 tabs on a tablet, separators
                // follow tabs 0 and 1 only.
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(isTablet ? height : -1,
                        isTablet ? -1 : height);
                View view = new View(getContext());
                colorId = ResourceHelper.getColorId(getContext(), "miroza_grey_e1dfdf");
                view.setBackgroundColor(getContext().getColor(colorId));
                view.setLayoutParams(layoutParams);
                radioGroup.addView(view);
            }
            // Runs after addView because RadioGroup gives a child without an id a generated one
            // when it is added; before that, getId would return no id.
            buttonIndexMap.put(tabButton.getId(), i);
        }
    }

    @Override
    protected String getLayoutName() {
        return "miroza_dialog_notice";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == getViewId("dia_notice_back")) {
            dismiss();
        }
    }

    public class WebBridge{

        @JavascriptInterface
        public void toBrowser(String url, String type){
            Log.e("BKNoticelDialog", "toBrowser  type=" + type + "   ,url=" + url);
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // Type "1" opens the link in an external browser, with the component and selector
            // cleared so the system resolves the handler. Any other type opens an in-app web
            // dialog on the SDK's activity.
            if ("1".equals(type)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                getContext().startActivity(intent);
            } else {
                // Posting moves dialog creation onto the UI thread, since this bridge runs on a
                // background thread.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        new BKWebDialog(MiroZaSDK.getInstance().getActivity(),
                                url).show();
                    }
                });
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // The back key is consumed, so the back image is the only way to close the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
