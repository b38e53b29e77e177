/*
 * A non-cancelable dialog that binds an email to the account using the email, a mailed code and
 * the password. Each edit runs updateButtons, which enables send only while codeSendable is true
 * and the email is non-empty, and enables bind only when all three fields have text. Send clears
 * codeSendable, starts a 60-second countdown and asks the presenter for a code. Bind sends all
 * three fields to the presenter. A result passes the email and password to the listener and closes
 * the dialog.
 */
package com.miroza.ui.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.miroza.baseui.ui.base.BaseMvpDialog;
import com.miroza.baseui.ui.base.ScreenDialogParams;
import com.miroza.util.ResourceHelper;
import com.miroza.util.ScreenUtil;
import com.miroza.paypwd.presenter.BindEmailPresenter;
import com.miroza.paypwd.view.PayPwdCallback;

public class BKBindEmailDialog extends BaseMvpDialog<PayPwdCallback,BindEmailPresenter> implements PayPwdCallback, View.OnClickListener, TextWatcher {
    /**
     * Shared with the countdown and updateButtons. While it is false, typing cannot enable send
     * again until onFinish sets it back.
     */
    private boolean codeSendable = true;
    private TextView backView;
    private Button sendCodeButton;
    private Button alterButton;
    private EditText emailEdit;
    private EditText codeEdit;
    private EditText pwdEdit;
    private EmailAlterListener listener;

    /**
     * Ticks once a second for 60 seconds. onTick truncates the remaining time, so 42500 ms shows
     * as "42s".
     */
    CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long l) {
            sendCodeButton.setText(String.format("%ss",(int)(l/1000)));
        }

        @Override
        public void onFinish() {
            // Also called directly from onError, because cancel() alone does not run onFinish.
            codeSendable = true;
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText(ResourceHelper.getString(getContext(),"miroza_get_code"));
        }
    };

    public BKBindEmailDialog(@NonNull Context context, EmailAlterListener listener) {
        // The fractions depend on orientation: portrait passes 0.85 then 0.4, landscape passes 0.4
        // then 0.8.
        super(context,new ScreenDialogParams(context,ScreenUtil.isPortrait(context)?0.85F:0.4f,!ScreenUtil.isPortrait(context)?0.8f:0.4f,"MiroZa_Grey"));
        this.listener = listener;
    }

    @Override
    protected void initData() {
        // Together with onKeyDown swallowing back, the dialog closes only through the back view or
        // a successful result.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initListener() {
        // One watcher serves all three fields, so any edit re-runs the enable checks in
        // updateButtons.
        emailEdit.addTextChangedListener(this);
        codeEdit.addTextChangedListener(this);
        pwdEdit.addTextChangedListener(this);
    }

    @Override
    protected void initView() {
        backView = (TextView)findViewByName("dia_email_back");
        sendCodeButton = (Button)findViewByName("dia_email_send_code");
        alterButton = (Button)findViewByName("dia_email_alter");
        emailEdit = (EditText)findViewByName("dia_email_email");
        codeEdit = (EditText)findViewByName("dia_email_code");
        pwdEdit = (EditText)findViewByName("dia_email_pwd");
        backView.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        alterButton.setOnClickListener(this);
    }

    @Override
    protected String getLayoutName() {
        return "miroza_dialog_bind_email";
    }

    @Override
    public <T> void onData(T data, String msg) {
        // Only shows the message. The countdown keeps running.
        showShortToast(msg);
    }

    @Override
    public void onError(int code,String msg){
        showShortToast(msg);
        // Stops the ticks, then resets the flag, the button and the label at once instead of
        // waiting out the 60 seconds.
        countDownTimer.cancel();
        countDownTimer.onFinish();
        sendCodeButton.setEnabled(true);
    }

    @Override
    public void onWarn(int code, String msg) {
        showLongToast(msg);
        // Re-enables bind, which onClick disabled, so the user can submit again.
        alterButton.setEnabled(true);
    }

    @Override
    public <T> void onResult(T data,String msg) {
        if (listener != null){
            // Reads the fields as they are now, so any edits made after submitting are what the
            // listener receives.
            listener.onAlter(emailEdit.getText().toString(),pwdEdit.getText().toString());
        }
        showLongToast(msg);
        dismiss();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == getViewId("dia_email_back")){
            dismiss();
        }else if (view.getId() == getViewId("dia_email_send_code")){
            // Clearing the flag first stops a text change during the countdown from re-enabling
            // send. The email goes out unvalidated.
            codeSendable = false;
            sendCodeButton.setEnabled(false);
            countDownTimer.start();
            presenter.requestEmailCode(emailEdit.getText().toString());
        }else if (view.getId() == getViewId("dia_email_alter")){
            // Disabled until onWarn or the next edit re-enables it, which blocks repeat submits
            // while a request is pending.
            alterButton.setEnabled(false);
            presenter.bindEmail(emailEdit.getText().toString(),codeEdit.getText().toString(),pwdEdit.getText().toString());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        updateButtons();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    private void updateButtons(){
        sendCodeButton.setEnabled(codeSendable && !TextUtils.isEmpty(emailEdit.getText().toString()));
        alterButton.setEnabled(!TextUtils.isEmpty(emailEdit.getText().toString())
                && !TextUtils.isEmpty(codeEdit.getText().toString())
                && !TextUtils.isEmpty(pwdEdit.getText().toString()));
    }

    public interface EmailAlterListener{
        void onAlter(String email,String pwd);
    }
}
