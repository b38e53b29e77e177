/*
 * A non-cancelable dialog that shows the device uuid with a copy button and an exit button.
 * Setting up the listeners calls presenter.exit(), but both callbacks are empty. Back and outside
 * taps are blocked, so exit is the only way to leave, and it works only when the context is an
 * Activity.
 */
package com.miroza.ui.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.miroza.assistlib.utils.DeviceInfo;
import com.miroza.baseui.ui.base.BaseMvpDialog;
import com.miroza.baseui.ui.base.DialogParams;
import com.miroza.baseui.ui.base.ScreenDialogParams;
import com.miroza.util.ResourceHelper;
import com.miroza.util.ScreenUtil;
import com.miroza.paypwd.presenter.ExitPresenter;
import com.miroza.paypwd.view.SetPayPwdView;

/**
 * 强制退出dialog
 */
public class BKForceExitDialog extends BaseMvpDialog<SetPayPwdView, ExitPresenter> implements SetPayPwdView{

    private TextView udidText;
    private Button exitButton;
    private Button copyButton;

    private Context context;

    public BKForceExitDialog(@NonNull Context context) {
        super(context,createParams(context));
        this.context = context;
    }

    /**
     * Static because it must build the params before super() runs, when no instance state exists
     * yet.
     */
    private static DialogParams createParams(Context context) {
        // Portrait passes 0.8 then 0.4, landscape passes 0.4 then 0.85. The grey style is then
        // looked up by resource name.
        DialogParams params = new ScreenDialogParams(context,ScreenUtil.isPortrait(context)?0.8F:0.4f,!ScreenUtil.isPortrait(context)?0.85f:0.4f);
        params.setStyleRes(ResourceHelper.getStyleId(context,"MiroZa_Grey"));
        return params;
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initData() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initListener() {
        // The presenter's reply lands in the empty onSuccess and onError, so it changes nothing
        // here.
        presenter.exit();
    }

    @Override
    protected void initView() {
        udidText = (TextView) findViewByName("dia_show_udid");
        exitButton = (Button)findViewByName("dia_exit_exit");
        copyButton = (Button)findViewByName("dia_copy");
        // A uuid of "abc" shows as "udid:abc".
        udidText.setText(String.format("udid:%s", DeviceInfo.getInstance().getUuid()));
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a non-Activity context the exit button does nothing.
                if (context instanceof Activity){
                    ((Activity)context).finish();
                    // finish() only schedules the activity to close, and System.exit(0) then ends
                    // the whole process.
                    System.exit(0);
                }
            }
        });
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the bare uuid, without the "udid:" prefix, under a null label.
                ClipData clipData = ClipData.newPlainText(null,DeviceInfo.getInstance().getUuid());
                manager.setPrimaryClip(clipData);
                showShortToast(ResourceHelper.getString(context,"miroza_copy_success"));
            }
        });
    }

    @Override
    protected String getLayoutName() {
        return "miroza_dialog_force_exit";
    }

    @Override
    public <T> void onSuccess(T success) {

    }

    @Override
    public void onError(int code, String msg) {

    }
}
