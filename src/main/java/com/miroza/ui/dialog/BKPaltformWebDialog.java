/*
 * Shows a web page in a transparent dialog, loading the given address with its query replaced by
 * the signed-in user's identity, device and locale parameters and a signature over them. initView
 * finds the views and wires the return and exit buttons, and initListener, which depends on the
 * WebView found there, installs the JavaScript bridge, the page clients and then loads the page.
 * When the page asks for a file, onShowFileChooser hands its callback to pickImage, which stores
 * it and launches the image picker from the host activity, asking for storage permission first if
 * needed. The host activity must forward its results to handleActivityResult and
 * handlePermissionResult, which answer the stored callback.
 */
package com.miroza.ui.dialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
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
import com.miroza.assistlib.utils.AppProperties;
import com.miroza.assistlib.utils.DeviceInfo;
import com.miroza.assistlib.utils.PermissionHelper;
import com.miroza.baseui.ui.base.BaseDialog;
import com.miroza.baseui.ui.base.DefaultDialogParams;
import com.miroza.baseui.ui.base.DialogParams;
import com.miroza.core.UriHelper;
import com.miroza.net.url.SignUtil;
import com.miroza.state.SdkState;
import com.miroza.listener.BKListener;
import com.miroza.listener.PlatformJsInterface;
import com.miroza.plugin.manager.OtherLoginManager;
import com.miroza.plugin.manager.SDKManager;
import com.miroza.ui.view.BKWebView;
import com.miroza.util.ResourceHelper;
import com.miroza.util.ScreenUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BKPaltformWebDialog extends BaseDialog {



    /**
     * Address as passed in; buildRequestUrl drops any query it has and appends its own.
     */
    private String url = "";
    private LinearLayout returnLayout; // 返回
    private LinearLayout exitLayout; // 关闭
    private ProgressBar progressBar;
    private BKWebView webView;
    private LinearLayout platformRoot;
    private Activity activity;
    /**
     * Identifies the picker result in handleActivityResult; other request codes arriving there are
     * only passed on to the login manager.
     */
    private int requestCode = 1009; // 选择图片的请求码
    /**
     * Set by pickImage and cleared once answered; from the chooser path only this array form is
     * ever set, and fileCallback stays null.
     */
    ValueCallback<Uri[]> filePathCallback; // 选择图片的回调
    ValueCallback<Uri> fileCallback; // 选择图片的回调
    /**
     * Time of the last accepted chooser request in milliseconds; requests less than 1000 ms later
     * are refused.
     */
    private long lastPickTime = 0; // 上次选择图片时间  防止连点
    /**
     * Kept so that handlePermissionResult can route the system's answer to the helper that asked.
     */
    private PermissionHelper permissionRequest; // 权限请求
    public BKPaltformWebDialog(@NonNull Activity activity, String url) {
        super(activity, initDialogParams(activity));
        this.url = url;
        this.activity = activity;
    }

    /**
     * Static because it runs inside the super(...) call, before any instance field is set.
     */
    private static DialogParams initDialogParams(Activity context){
        DialogParams dialogParams = new DefaultDialogParams(context);
        dialogParams.setStyleResByName(context,"MiroZa_Transparent");
        return dialogParams;
    }



    /**
     * Resolves a URI to a filesystem path or null. Document URIs on API 19+ are split by provider:
     * external storage only for the primary volume, downloads through a numeric id appended to the
     * public downloads URI, media through the matching MediaStore table queried by _id. Other
     * content URIs read the data column directly, file URIs return their path, and any other
     * scheme gives null. Example: document id "primary:DCIM/a.jpg" yields the external storage
     * directory plus "/DCIM/a.jpg".
     */
    @SuppressLint("NewApi")
    @TargetApi(19)
    public static String getFilePathFromUri(Context context, Uri uri) {
        String filePath = null;
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
            Uri contentUri;
            if (UriHelper.isExternalStorageDocument(uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                // Only the primary volume is mapped; any other volume type leaves filePath null.
                String[] split = docId.split(":");
                String type = split[0];
                if ("primary".equalsIgnoreCase(type)) {
                    filePath = Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (UriHelper.isDownloadsDocument(uri)) {
                String id = DocumentsContract.getDocumentId(uri);
                Uri contentUriPrefixesToTry = Uri.parse("content://downloads/public_downloads");
                // The document id must be numeric, since Long.valueOf throws NumberFormatException
                // otherwise.
                contentUri = ContentUris.withAppendedId(contentUriPrefixesToTry, Long.valueOf(id));
                filePath = UriHelper.getDataColumn(context, contentUri, null, null);
            } else if (UriHelper.isMediaDocument(uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                String[] split = docId.split(":");
                String type = split[0];
                contentUri = null;
                if ("image".equals(type)) {
                    contentUri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                String selection = "_id=?";
                // The part after the colon is the row id, so "image:42" queries the images table
                // with _id = "42".
                String[] selectionArgs = new String[]{split[1]};
                filePath = UriHelper.getDataColumn(context, contentUri, selection, selectionArgs);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // 如果是 content 类型的 Uri
            filePath = UriHelper.getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // 如果是 file 类型的 Uri,直接获取图片对应的路径
            filePath = uri.getPath();
        }
        return filePath;
    }

    /**
     * 签名接入参数
     * 1.所有key按照ascii排序
     * 2.value拼接字符串,value为空则为“”
     * 3.末尾拼接AppKey
     * 4.签名
     */
    private String signParams(Map<String, String> params) {
        // Only the values are concatenated, in ascending key order, and the keys themselves are
        // not part of the string. Example: {time:"9", appid:"A"} sorts to appid, time and gives
        // "A9" followed by the app key before digesting.
        StringBuffer sb = new StringBuffer();
        Object[] objArray = params.keySet().toArray();
        Arrays.sort(objArray);
        for (Object key : objArray) {
            // A null value adds nothing, so null and "" produce the same signature.
            sb.append(params.get(key) == null ? "" : params.get(key));
        }
        sb.append(AppProperties.getJwAppKey());
        return SignUtil.digest(sb.toString());
    }


    // 显示文件选择器
    private void pickImage(ValueCallback<Uri[]> filePathCallback, ValueCallback<Uri> fileCallback) {
        // Stores both callbacks before anything asynchronous so a later result can find them. With
        // storage permission already held it opens the image picker at once; otherwise the helper
        // asks for it, opening the same picker on success and answering the array callback with
        // null on denial so the page learns that no file was chosen.
        Log.e("BKPaltformWebDialog", "selectPic");
        this.filePathCallback = filePathCallback;
        this.fileCallback = fileCallback;
        if (PermissionHelper.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            Log.e("BKPaltformWebDialog", "permissionIsGranted");
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            activity.startActivityForResult(intent, requestCode);
        }else {
            PermissionHelper.Builder builder = new PermissionHelper.Builder();
            builder.addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            builder.setActivity(activity);
            builder.setCallback(new PermissionHelper.PermissionCallback() {
                @Override
                public void onDenied(List<String> permissions) {
                    Log.e("BKPaltformWebDialog", "onFail");
                    filePathCallback.onReceiveValue(null);
                }

                @Override
                public void onSuccess() {
                    Log.e("BKPaltformWebDialog", "onSuccess");
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    activity.startActivityForResult(intent, requestCode);
                }
            });
            // Saved in the field because the system's permission answer arrives later through
            // handlePermissionResult.
            permissionRequest = builder.build();
            permissionRequest.requestPermissions();
        }
    }

    /**
     * 获取真实url
     */
    private String buildRequestUrl(String url) {
        // Builds the signed page address: fills the parameter map, signs it, then appends every
        // entry to the address with its query removed. The query order follows HashMap iteration,
        // not the sorted order used for the signature.
        Map<String, String> params = new HashMap<>();
        params.put("udid", DeviceInfo.getInstance().getUuid());
        params.put("uid", SDKManager.getInstance().getLoginBean().getUid());
        params.put("device", "android");
        params.put("source", "android");
        // A non-empty runtime app id wins over the configured one.
        String appId = TextUtils.isEmpty(SdkState.appId) ? AppProperties.getJwAppId() : SdkState.appId;
        params.put("appid", appId);
        params.put("channel", AppProperties.getChannel());
        // Seconds since the epoch, not milliseconds.
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("gametoken", SDKManager.getInstance().getLoginBean().getGametoken());
        params.put("token", SDKManager.getInstance().getLoginBean().getToken());
        params.put("package", getContext().getPackageName());
        params.put("sdkVersion", "1.0.28");
        // Language plus lowercased country, such as "en-us"; a locale without a country gives
        // "en-".
        params.put("lang", Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry().toLowerCase());
        // Computed over the entries added so far, before "sign" itself is put, so the signature
        // never covers itself.
        params.put("sign", signParams(params));
        int i = 0;
        // Any query already on the address is discarded so that only the signed parameters are
        // sent.
        StringBuilder urlParams = new StringBuilder(removeQuery(url));
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The first pair starts the query with "?" and each later pair is joined with "&".
            urlParams.append(i == 0 ? "?" : "&");
            // Only values are encoded; the keys are fixed ASCII names appended as they are.
            urlParams.append(entry.getKey()).append("=").append(Uri.encode(entry.getValue()));
            i++;
        }
        return urlParams.toString();
    }

    private void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Keeps everything before the first "?"; an address without one is returned whole.
     */
    private String removeQuery(String url) {
        if (url.contains("?")) {
            return url.substring(0, url.indexOf("?"));
        } else {
            return url;
        }
    }


    /**
     * Answers a pending chooser only when the request code matches and a callback is stored. The
     * array callback takes priority and receives the picked URI; the single-URI callback receives
     * a file URI built from the resolved path. A cancelled pick has no data and is answered with
     * null.
     */
    public void handleActivityResult(int requestCd, int resultCd, Intent data) {
        if (requestCd == requestCode && (filePathCallback != null || fileCallback != null)) {
            Uri pickedUri = null;
            if (data != null) {
                pickedUri = data.getData();
            }
            if (filePathCallback != null) {
                if (pickedUri != null) {
                    filePathCallback.onReceiveValue(new Uri[]{pickedUri});
                } else {
                    filePathCallback.onReceiveValue(null);
                }
                // Cleared so that a later result cannot answer the same chooser twice.
                filePathCallback = null;
            }else if (fileCallback != null){
                if(pickedUri != null) {
                    String path = getFilePathFromUri(getContext(), pickedUri);
                    Uri uri = Uri.fromFile(new File(path));
                    fileCallback.onReceiveValue(uri);
                } else {
                    fileCallback.onReceiveValue(null);
                }
                fileCallback = null;
            }
        }
        // Every result, matched or not, is also passed to the login manager, so the activity can
        // route all of its results through this method.
        OtherLoginManager.getInstance().onActivityResult(MiroZaSDK.getInstance().getActivity(), requestCd, resultCd, data);
    }

    /**
     * Does nothing until pickImage has created a permission request.
     */
    public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissionRequest != null){
            permissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }





    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through page history first and closes the dialog only when there is none.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()){
               webView.goBack();
            }else {
                dismiss();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        Log.e("BKPaltformWebDialog", "onStart");
        super.onStart();
    }

    @Override
    public void onContentChanged() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        FrameLayout rootView = (FrameLayout)findViewByName("act_web_title_root");
        platformRoot = (LinearLayout)findViewByName("act_platform_root");
        LinearLayout webRoot = (LinearLayout)findViewByName("act_web_root");
        returnLayout = (LinearLayout)findViewByName("act_return_ll");
        exitLayout = (LinearLayout)findViewByName("act_exit_ll");
        TextView  webBack = (TextView) findViewByName("act_web_back");
        TextView  webTitle = (TextView) findViewByName("act_web_title");
        webView = (BKWebView) findViewByName("act_web_webv");
        progressBar = (ProgressBar) findViewByName("act_web_progress");
        // Closes only this dialog; the exit button below ends the whole app.
        returnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a successful SDK exit the dialog closes and the process ends with
                // System.exit(0); on failure nothing happens and the dialog stays open.
                SDKManager.getInstance().sdkExit(activity, new BKListener() {
                    @Override
                    public void onSuccess(String s) {
                        dismiss();
                        System.exit(0);
                    }

                    @Override
                    public void onFail(String s) {

                    }
                });
            }
        });
    }

    @Override
    protected String getLayoutName() {
        return "miroza_activity_platform_web";
    }


    @Override
    protected void initListener() {
        // 设置JavaScript接口
        webView.addJavascriptInterface(new PlatformJsInterface(BKPaltformWebDialog.this, webView), "android");
        // Background colour comes from a named resource; mutate() keeps the alpha change on this
        // drawable from spreading to others that share its state.
        getWindow().getDecorView().setBackgroundColor(getContext().getColor(ResourceHelper.getColorId(getContext(), "miroza_transparent_background")));
        // 178 of 255 leaves the background about 70% opaque.
        getWindow().getDecorView().getBackground().mutate().setAlpha(178); // 0~255透明度值

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) platformRoot.getLayoutParams();
        // Tablets narrow the content to 45% of the screen width, so a 2000 px wide screen gives
        // 900 px; phones keep the layout width.
        if (ScreenUtil.isTablet(getContext())){
            params.width = (int) (ScreenUtil.getScreenWidth(getContext()) * 0.45f);
        }
        // 设置WebView的内置缩放控制
        // 配置WebView的设置
        webView.getSettings().setSupportZoom(false); // 禁用缩放
        webView.getSettings().setBuiltInZoomControls(false); // 禁用内置缩放控制
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The progress bar is hidden when the load finishes or fails; nothing in this
                // class shows it again.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }




            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.e("BKPaltformWebDialog", "i="+errorCode+"  s="+description+"  s1="+failingUrl);
                hideProgressBar();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.e("BKPaltformWebDialog", "webView===");
                hideProgressBar();
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                Log.e("BKPaltformWebDialog", "onShowFileChooser=" + filePathCallback.toString());
                // Within one second of the last accepted pick the request is answered with null;
                // returning true still tells the WebView the request was handled, so the page is
                // not left waiting. Example: a second tap 400 ms after the first is refused.
                if (System.currentTimeMillis() - lastPickTime < 1000){
                    filePathCallback.onReceiveValue(null);
                    return true;
                }
                lastPickTime = System.currentTimeMillis();
                // Only the array callback is passed, so the chooser path always takes the array
                // branch in handleActivityResult.
                pickImage(filePathCallback, null);
                return true;
            }
        });
        // This local address carries the tokens and signature, and it shadows the field holding
        // the unsigned address.
        String url = buildRequestUrl(this.url);
        webView.loadUrl(url);
        // 只记录不含令牌参数的地址
        Log.d("BKPaltformWebDialog", "url-" + removeQuery(url));
    }
}
