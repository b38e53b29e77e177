/*
 * A non-cancelable account-deletion dialog with two steps. It first shows a tip, and the first OK
 * click replaces the tip with a password prompt and reveals the password field; later OK clicks
 * change nothing here. Cancel closes the dialog, the back key is swallowed, and both presenter
 * callbacks are empty.
 */
package com.miroza.ui.dialog;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.miroza.baseui.ui.base.BaseMvpDialog;
import com.miroza.paypwd.presenter.ExitPresenter;
import com.miroza.paypwd.view.SetPayPwdView;

public class BKDestroyAccountDialog extends BaseMvpDialog<SetPayPwdView, ExitPresenter> implements SetPayPwdView, View.OnClickListener {
    /**
     * True while the confirmation tip shows. OK then moves to the password step and clears it, so
     * the switch happens once.
     */
    private boolean confirmStep = true;
    private String accountName;

    private Button okButton;
    private Button cancelButton;
    private TextView accountText;
    private TextView tipText;
    private EditText pwdEdit;

    /**
     * Passes null for both the context and the dialog params to the base class. Only subclasses or
     * classes in this package can call it.
     */
    protected BKDestroyAccountDialog() {
        super(null, null);
    }

    @Override
    protected void initData() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initListener() {
        // Copies accountName into the account label when the listeners are set up.
        accountText.setText(accountName);
    }

    @Override
    protected void initView() {
        okButton = (Button)findViewByName("dia_destroy_ok");
        cancelButton = (Button) findViewByName("dia_destroy_cancel");
        accountText = (TextView) findViewByName("dia_destroy_account");
        tipText = (TextView)findViewByName("dia_destroy_tip");
        pwdEdit = (EditText)findViewByName("dia_destroy_pwd");
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    protected String getLayoutName() {
        return "miroza_dialog_destroy_account";
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == getViewId("dia_destroy_ok")){
            if (confirmStep){
                confirmStep = false;
                // The prompt asks for the password of the account that is about to be deleted.
                tipText.setText("请输入即将注销账号的密码");
                pwdEdit.setVisibility(View.VISIBLE);
            }
        }else if (view.getId() == getViewId("dia_destroy_cancel")){
            dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Consuming back keeps the dialog open, so cancel is the only way out.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Presenter results are ignored, so nothing here reacts to success or failure.
     */
    @Override
    public <T> void onSuccess(T success) {

    }

    @Override
    public void onError(int code, String msg) {

    }
}
