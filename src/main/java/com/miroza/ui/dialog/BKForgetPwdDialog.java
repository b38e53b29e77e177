/*
 * A password-reset dialog driven by an email code. Each edit runs updateButtons. Send first checks
 * the email with InputValidator, then locks the send button, requests a code and starts a
 * 60-second countdown. Reset checks the email, that the code is present and that the passwords
 * match, then calls the presenter. A successful reset saves the new password in HistoryManager,
 * tells the listener and closes the dialog, and closing always cancels the countdown.
 */
package com.miroza.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.miroza.MiroZaSDK;
import com.miroza.baseui.ui.base.BaseMvpDialog;
import com.miroza.baseui.ui.base.DefaultDialogParams;
import com.miroza.baseui.ui.base.DialogParams;
import com.miroza.util.ResourceHelper;
import com.miroza.core.InputValidator;
import com.miroza.paypwd.presenter.ResetPwdPresenter;
import com.miroza.paypwd.view.PayStatusView;
import com.miroza.plugin.manager.HistoryManager;
import com.miroza.plugin.manager.SDKManager;

public class BKForgetPwdDialog extends BaseMvpDialog<PayStatusView, ResetPwdPresenter> implements PayStatusView, TextWatcher, View.OnClickListener {
    private TextView backView;
    private EditText accountEdit;
    private EditText codeEdit;
    private EditText pwdEdit;
    private EditText pwdAgainEdit;

    private Button sendCodeButton;
    private CheckBox showPwdCheck;
    private CheckBox showPwdAgainCheck;
    private Button alterButton;
    private TextView artificialText;

    /**
     * Passed to resetPassword. The code request uses the SDK's activity instead.
     */
    private Activity activity;
    /**
     * False while the resend countdown runs, so typing cannot enable send again.
     */
    private boolean codeSendable = true;

    /**
     * Same timing as the other dialogs: 30400 ms remaining shows as "30s".
     */
    CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long l) {
            sendCodeButton.setText(String.format("%ss", (int) (l / 1000)));
        }

        @Override
        public void onFinish() {
            codeSendable = true;
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText(ResourceHelper.getString(getContext(), "miroza_get_code"));
        }
    };

    private ForgetPwdListener listener;


    public BKForgetPwdDialog(@NonNull Activity activity, ForgetPwdListener listener) {
        super(activity, createParams(activity));
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Static so it can build the params before super() runs. It uses the default params with the
     * transparent style looked up by name.
     */
    private static DialogParams createParams(Activity activity) {
        DialogParams params = new DefaultDialogParams(activity);
        params.setStyleResByName(activity,"MiroZa_Transparent");
        return params;
    }


    private void setListeners() {

        showPwdCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checked shows the password as plain text, and unchecked masks it again.
                if (b){
                    pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{
                    pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        showPwdAgainCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    pwdAgainEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{
                    pwdAgainEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        backView.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        alterButton.setOnClickListener(this);
        artificialText.setOnClickListener(this);

        accountEdit.addTextChangedListener(this);
        codeEdit.addTextChangedListener(this);
        pwdEdit.addTextChangedListener(this);
        pwdAgainEdit.addTextChangedListener(this);
    }

    /**
     * All wiring happens in initView through setListeners, so this hook and initListener are
     * empty.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onError(int code, String msg) {
        // cancel() does not run onFinish, so it is called directly to unlock send and restore its
        // label right away.
        countDownTimer.cancel();
        countDownTimer.onFinish();
        showShortToast(msg);
    }

    @Override
    public void onWarn(int code, String msg) {
        showShortToast(msg);
    }

    @Override
    public void onHint(String msg) {
        showShortToast(msg);
    }

    @Override
    public void dismiss(){
        if (countDownTimer != null){
            // Stops further ticks, so onTick never updates the button of a dismissed dialog.
            countDownTimer.cancel();
        }
        super.dismiss();
    }

    @Override
    public <T> void onResultData(T data) {
        // Saves the new password for this account before notifying the listener, using the field
        // text at the moment the result arrives.
        HistoryManager.getInstance().updatePwd(accountEdit.getText().toString(),pwdEdit.getText().toString());
        if (listener != null){
            listener.onPwdReset();
        }
        dismiss();
    }

    @Override
    public <T> void onData(T data) {

    }

    @Override
    protected void initView() {
        LinearLayout root = (LinearLayout) findViewByName("act_forget_root");

        backView = (TextView) findViewByName("act_forget_back");
        accountEdit = (EditText) findViewByName("act_forget_account");
        codeEdit = (EditText) findViewByName("act_forget_code");
        pwdEdit = (EditText) findViewByName("act_forget_pwd");
        pwdAgainEdit = (EditText) findViewByName("act_forget_pwd_again");
        sendCodeButton = (Button) findViewByName("act_forget_send_code");
        alterButton = (Button) findViewByName("act_forget_alter");
        showPwdCheck = (CheckBox) findViewByName("act_forget_eye");
        showPwdAgainCheck = (CheckBox) findViewByName("act_forget_eye_again");
        artificialText = (TextView) findViewByName("act_forget_artificial");

        // Runs last because it attaches listeners to every view found above.
        setListeners();
    }

    @Override
    protected String getLayoutName() {
        return "miroza_activity_find_pwd";
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == getViewId("act_forget_back")) {
            if (listener != null){
                listener.onBack();
            }
            dismiss();
        } else if (view.getId() == getViewId("act_forget_send_code")) {
            // If the email check fails, nothing changes. The request is sent before the countdown
            // starts.
            if (InputValidator.checkEmail(getContext(), accountEdit.getText().toString())) {
                codeSendable = false;
                sendCodeButton.setEnabled(false);
                presenter.requestResetCode(MiroZaSDK.getInstance().getActivity(), accountEdit.getText().toString());
                countDownTimer.start();
            }
        } else if (view.getId() == getViewId("act_forget_artificial")) {
            // Uses the staff-service link from the init data. An empty or null link does nothing.
            if (!TextUtils.isEmpty(SDKManager.getInstance().getInitBean().getStaff_service())) {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SDKManager.getInstance().getInitBean().getStaff_service())));
            }
        } else if (view.getId() == getViewId("act_forget_alter")) {
            // The checks stop at the first failure: email, then code, then password match. The
            // presenter takes the password before the code.
            if (InputValidator.checkEmail(getContext(), accountEdit.getText().toString()) && InputValidator.checkCodeEmpty(getContext(), codeEdit.getText().toString())
                    && InputValidator.checkPwdMatch(getContext(), pwdEdit.getText().toString(), pwdAgainEdit.getText().toString())) {
                presenter.resetPassword(activity, accountEdit.getText().toString(), pwdEdit.getText().toString(), codeEdit.getText().toString());
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Tells the listener but does not consume the key, so the base dialog still handles back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (listener != null){
                listener.onBack();
            }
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

    /**
     * Send needs codeSendable and a non-empty account. Reset needs all four fields non-empty;
     * whitespace counts as non-empty.
     */
    private void updateButtons() {
        sendCodeButton.setEnabled(codeSendable && !TextUtils.isEmpty(accountEdit.getText().toString()));
        alterButton.setEnabled(!TextUtils.isEmpty(accountEdit.getText().toString())
                && !TextUtils.isEmpty(codeEdit.getText().toString())
                && !TextUtils.isEmpty(pwdEdit.getText().toString())
                && !TextUtils.isEmpty(pwdAgainEdit.getText().toString()));
    }

    public interface ForgetPwdListener{
        void onBack();
        void onPwdReset();
    }
}
