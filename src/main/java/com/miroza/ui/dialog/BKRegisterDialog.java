/*
 * Account registration dialog. The user enters an email and the password twice, plus an emailed
 * code when the SDK init config sets is_email_verify to "1", then agrees to the terms and submits
 * through RegisterPresenter. A 60 s countdown throttles code requests, and codeSendable keeps the
 * send button disabled until the countdown ends or a warning cuts it short. canSubmit blocks
 * double submission and is restored on any validation failure or presenter error. The two protocol
 * links open BKProtocolDialog with URLs from the config bean, and RegisterListener is told of
 * success or cancel before the dialog closes.
 */
package com.miroza.ui.dialog;

import android.app.Activity;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.miroza.baseui.ui.base.BaseMvpDialog;
import com.miroza.baseui.ui.base.DefaultDialogParams;
import com.miroza.baseui.ui.base.DialogParams;
import com.miroza.baseui.ui.view.BKCheckBox;
import com.miroza.util.ResourceHelper;
import com.miroza.core.InputValidator;
import com.miroza.paypwd.presenter.RegisterPresenter;
import com.miroza.paypwd.view.PayInfoView;
import com.miroza.plugin.manager.SDKManager;

public class BKRegisterDialog extends BaseMvpDialog<PayInfoView, RegisterPresenter> implements PayInfoView, View.OnClickListener {
    private Activity activity;
    private TextView backText;
    private EditText emailEdit;
    private EditText passwordEdit;
    private EditText passwordAgainEdit;
    private EditText codeEdit;
    private CheckBox eyeCheckBox;
    private CheckBox eyeAgainCheckBox;
    private BKCheckBox agreeCheckBox;
    private TextView userProtocolText;
    private TextView policyProtocolText;
    private Button registerButton;
    private Button sendCodeButton;
    private LinearLayout codeRootLayout;
    /**
     * Cleared when a submit starts and set back on a validation failure or onError. A success
     * dismisses the dialog without resetting it.
     */
    private boolean canSubmit = true;
    /**
     * Read from the init config in initListener. It decides whether the code row is shown, whether
     * the code is validated, and which presenter call registers.
     */
    private boolean emailVerifyRequired = false;
    /**
     * False while the resend countdown runs, so typing cannot enable send again.
     */
    private boolean codeSendable = true;

    /**
     * Runs for 60 s, ticking each second. Each tick shows the whole seconds left; for example,
     * 42700 ms remaining shows "42s".
     */
    CountDownTimer codeTimer = new CountDownTimer(1000 * 60, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeButton.setText(String.format("%ss", (int) (millisUntilFinished / 1000)));
        }

        @Override
        public void onFinish() {
            // Also called directly by onWarn to end the countdown early. It restores the label and
            // enables the send button even if the email field is empty.
            codeSendable = true;
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText(ResourceHelper.getString(getContext(), "miroza_get_code"));
        }
    };

    private RegisterListener registerListener;

    public BKRegisterDialog(@NonNull Activity context, RegisterListener listener) {
        super(context, createParams(context));
        this.registerListener = listener;
        this.activity = context;
    }

    private static DialogParams createParams(Activity activity) {
        DialogParams params = new DefaultDialogParams(activity);
        params.setStyleResByName(activity, "MiroZa_Transparent");
        return params;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected String getLayoutName() {
        return "miroza_activity_account_register";
    }

    /**
     * Returns true when the agree box is checked; otherwise it shows a tip dialog asking for
     * agreement and returns false.
     */
    private boolean checkAgreed() {
        if (agreeCheckBox.isChecked()) {
            return true;
        }
        BKTipDialog dialog = new BKTipDialog(getContext(), getStringByName("miroza_dialog_title"), getStringByName("miroza_protocol_agree"));
        dialog.show();
        return false;
    }

    @Override
    protected void initListener() {
        // Only the exact string "1" turns verification on. Any other value, or null, leaves it off
        // and hides the code row.
        emailVerifyRequired = "1".equals(SDKManager.getInstance().getInitBean().getIs_email_verify());
        codeRootLayout.setVisibility(emailVerifyRequired ? View.VISIBLE : View.GONE);
    }

    /**
     * Called from initView once all views are bound. It attaches text watchers that recompute the
     * register button (and, for the email field, the send button), eye toggles that switch
     * password masking, and the shared click handler.
     */
    private void bindListeners() {
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Outside the countdown, whether the send-code button is enabled follows whether
                // the email field has text.
                sendCodeButton.setEnabled(codeSendable && !TextUtils.isEmpty(emailEdit.getText().toString()));
                updateRegisterButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updateRegisterButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        passwordAgainEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updateRegisterButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        eyeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//显示
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());//隐藏
                }
            }
        });

        eyeAgainCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    passwordAgainEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//显示
                } else {
                    passwordAgainEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());//隐藏
                }
            }
        });

        backText.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        userProtocolText.setOnClickListener(this);
        policyProtocolText.setOnClickListener(this);
    }

    /**
     * The button is enabled exactly when email, password and repeat password are all non-empty,
     * and disabled when any one is empty. Whether the passwords match is checked only on submit.
     */
    private void updateRegisterButton() {
        if (!TextUtils.isEmpty(emailEdit.getText().toString()) && !TextUtils.isEmpty(passwordEdit.getText().toString()) && !TextUtils.isEmpty(passwordAgainEdit.getText().toString())) {
            registerButton.setEnabled(true);
        } else if (TextUtils.isEmpty(emailEdit.getText().toString()) || TextUtils.isEmpty(passwordEdit.getText().toString())
                || TextUtils.isEmpty(passwordAgainEdit.getText().toString())) {
            registerButton.setEnabled(false);
        }
    }

    @Override
    public void onHint(String message) {
        showShortToast(message);
    }

    /**
     * Shows the message and reopens submission so the user can try again.
     */
    @Override
    public void onError(int code, String message) {
        showShortToast(message);
        canSubmit = true;
    }

    @Override
    public <T> void onData(T data) {

    }

    @Override
    public void dismiss() {
        // Cancels the countdown first, so no later tick or finish updates the send button once the
        // dialog has closed.
        codeTimer.cancel();
        super.dismiss();
    }

    @Override
    public void onWarn(int code, String message) {
        // A warning from the presenter stops the countdown and runs its finish step at once,
        // making the send button usable right away, and then shows the message.
        codeTimer.cancel();
        codeTimer.onFinish();
        onHint(message);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == getViewId("act_register_back")) {
            registerListener.onCancel();
            dismiss();
        } else if (view.getId() == getViewId("act_register_register")) {
            // Drops taps while a submission is pending. Every early return below sets canSubmit
            // back to true.
            if (!canSubmit) {
                return;
            }
            canSubmit = false;
            if (emailVerifyRequired && !InputValidator.checkCodeEmpty(activity, codeEdit.getText().toString())) {
                this.canSubmit = true;
                return;
            }
            if (emailVerifyRequired && !InputValidator.checkCodeEmpty(activity, codeEdit.getText().toString())) {
                this.canSubmit = true;
                return;
            }
            // Runs InputValidator.checkPwdFromEdit(0, ...) on the email field, then checks the two
            // passwords as a pair, then agreement. Because checkAgreed runs last, its tip dialog
            // appears only when the fields pass.
            if (!InputValidator.checkPwdFromEdit(0, emailEdit)
                    || !InputValidator.checkPwdPair(passwordEdit, passwordAgainEdit)
                    || !checkAgreed()
            ) {
                this.canSubmit = true;
                return;
            }
            // With verification on, the code goes along with the email and password; otherwise
            // registration uses the email and password only.
            if (emailVerifyRequired) {
                presenter.registerWithEmail(activity, emailEdit.getText().toString(), passwordEdit.getText().toString(), codeEdit.getText().toString());
            } else {
                presenter.registerWithPassword(activity, emailEdit.getText().toString(), passwordEdit.getText().toString());
            }
        } else if (view.getId() == getViewId("act_register_send_code")) {
            // An empty email does nothing. Otherwise codeSendable and the button are turned off
            // before the request and the 60 s countdown starts, so typing in the email field
            // cannot re-enable sending until onFinish.
            String account = emailEdit.getText().toString();
            if (!TextUtils.isEmpty(account)) {
                codeSendable = false;
                sendCodeButton.setEnabled(false);
                presenter.requestRegisterCode(activity, account);
                codeTimer.start();
            }
        } else if (view.getId() == getViewId("act_register_protocol_user")) {
            // Opens the user agreement URL from the config bean. The empty BackListener means
            // going back needs no action in this dialog.
            new BKProtocolDialog(activity, getStringByName("miroza_protocol_server"), SDKManager.getInstance().getConfigBean().getUseragree(), new BKProtocolDialog.BackListener() {
                @Override
                public void onBack() {

                }
            }).  show();
        } else if (view.getId() == getViewId("act_register_protocol_policy")) {
            new BKProtocolDialog(activity, getStringByName("miroza_protocol_policy"),SDKManager.getInstance().getConfigBean().getAgree(), new BKProtocolDialog.BackListener() {
                @Override
                public void onBack() {

                }
            }).  show();
        }
    }

    @Override
    public <T> void onSuccess(T data) {
        // Notifies the listener before closing; dismiss also cancels the countdown.
        registerListener.onSuccess();
        this.dismiss();
    }

    @Override
    protected void initView() {
        eyeCheckBox = (CheckBox) findViewByName("act_register_eye");
        agreeCheckBox = (BKCheckBox) findViewByName("act_register_select");
        eyeAgainCheckBox = (CheckBox) findViewByName("act_register_eye_again");
        LinearLayout rootLayout = (LinearLayout) findViewByName("act_register_root");
        codeRootLayout=(LinearLayout) findViewByName("act_register_code_root");
        backText = (TextView) findViewByName("act_register_back");
        emailEdit = (EditText) findViewByName("act_register_email");
        passwordEdit = (EditText) findViewByName("act_register_pwd");
        passwordAgainEdit = (EditText) findViewByName("act_register_pwd_again");
        codeEdit = (EditText) findViewByName("act_register_code");
        userProtocolText = (TextView) findViewByName("act_register_protocol_user");
        policyProtocolText = (TextView) findViewByName("act_register_protocol_policy");
        registerButton = (Button) findViewByName("act_register_register");
        sendCodeButton = (Button) findViewByName("act_register_send_code");

        // Underlines both protocol links; setFlags sets the paint's flags to this value alone.
        userProtocolText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        policyProtocolText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // Listeners are bound after every view lookup above, because the watchers and the click
        // handler read these fields.
        bindListeners();
    }

    /**
     * onCancel fires from the back text and onSuccess from a successful registration, each before
     * dismiss.
     */
    public interface RegisterListener {
        void onSuccess();

        void onCancel();
    }
}
