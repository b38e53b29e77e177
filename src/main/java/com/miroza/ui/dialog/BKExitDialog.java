/*
 * A non-cancelable exit dialog that can show an advert image. Setting up the listeners asks the
 * presenter for exit data. onSuccess reveals the image, stores the ad link, and loads the picture
 * from a downloaded file if one exists; otherwise it loads the picture from its URL and starts a
 * download. Tapping the image opens the link only when one was received. Exit and continue each
 * tell the listener and then close the dialog.
 */
package com.miroza.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.miroza.baselib.network.download.DownloadManager;
import com.miroza.baseui.ui.base.BaseMvpDialog;
import com.miroza.baseui.ui.base.ScreenDialogParams;
import com.miroza.baseui.ui.view.BKButtonView;
import com.miroza.util.ImageLoader;
import com.miroza.util.ScreenUtil;
import com.miroza.paypwd.presenter.ExitPresenter;
import com.miroza.paypwd.view.SetPayPwdView;
import com.miroza.plugin.manager.AdManager;
import com.miroza.protocol.bean.ExitBean;

import java.io.File;

/**
 * 退出dialog
 */
public class BKExitDialog extends BaseMvpDialog<SetPayPwdView, ExitPresenter> implements SetPayPwdView, View.OnClickListener{

    private ImageView imageView;
    private Button exitButton;
    private BKButtonView continueButton;

    private ExitListener listener;
    /**
     * Stays empty until onSuccess runs, so image taps do nothing before then.
     */
    private String adUrl = "";

    private Context context;
    public BKExitDialog(@NonNull Context context,ExitListener listener) {
        // Portrait passes 0.8 then 0.4, landscape passes 0.4 then 0.85.
        super(context,new ScreenDialogParams(context,ScreenUtil.isPortrait(context)?0.8F:0.4f,!ScreenUtil.isPortrait(context)?0.85f:0.4f));
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void initData() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initListener() {
        // The reply arrives in onSuccess, or in onError, which does nothing.
        presenter.exit();
    }

    @Override
    protected void initView() {
        imageView  =(ImageView)findViewByName("dia_exit_img");
        exitButton = (Button)findViewByName("dia_exit_exit");
        continueButton = (BKButtonView)findViewByName("dia_exit_contiue");
        imageView.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
    }

    @Override
    protected String getLayoutName() {
        return "miroza_dialog_exit";
    }

    @Override
    public <T> void onSuccess(T success) {
        imageView.setVisibility(View.VISIBLE);
        // Assumes the presenter delivers an ExitBean. Any other type throws a ClassCastException
        // here.
        ExitBean exitBean = (ExitBean) success;
        adUrl = exitBean.getAdvertising_url();
        Log.e("dddddd","pic Url=="+exitBean.getAdvertising_img());
        // The Context from the constructor is cast to Activity, so a non-Activity context throws a
        // ClassCastException here.
        DownloadManager.getInstance().hasDownloadedFile((Activity) context, exitBean.getAdvertising_img(), new DownloadManager.HasFileListener() {
            @Override
            public void exist(String path) {
                ImageLoader.loadFile(imageView,new File(path));
            }

            @Override
            public void unExist() {
                ImageLoader.loadImageUrl(imageView,exitBean.getAdvertising_img());
                // Shows the remote image now and downloads it with no callback, so a later check
                // can find it through exist.
                DownloadManager.getInstance().download((Activity) context,exitBean.getAdvertising_img(),null);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == getViewId("dia_exit_contiue")){
            // listener is dereferenced without a check, so a null listener throws a
            // NullPointerException on either button.
            listener.onCannel();
            dismiss();
        }else if (v.getId() == getViewId("dia_exit_exit")){
            listener.onExit();
            dismiss();
        }else if (v.getId() == getViewId("dia_exit_img")){
            // TextUtils.isEmpty also covers a null link, so a missing URL makes the tap a no-op.
            if (!TextUtils.isEmpty(adUrl)){
                AdManager.getInstance().exitPic(context);
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adUrl)));
            }
        }
    }

    @Override
    public void onError(int code, String msg) {

    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public interface ExitListener{
        void onExit();
        void onCannel();
    }
}
