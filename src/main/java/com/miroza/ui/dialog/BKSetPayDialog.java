/*
 * Dialog that collects a payment password in one of two modes chosen by payType. With payType 2 it
 * shows one field, checks the code length and hands the entered text straight to SetPayListener.
 * Any other value shows two fields, checks that they match and meet the length rule, then asks
 * SetPayPwdPresenter to store the password, which answers through onSuccess or onError. Both
 * fields share this dialog as TextWatcher, so each keystroke recomputes whether the confirm button
 * is enabled. Cancel and the back key are blocked, so only the back view or a result closes it.
 */
package com.miroza.ui.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miroza.baseui.ui.base.BaseMvpDialog;
import com.miroza.baseui.ui.base.DefaultDialogParams;
import com.miroza.util.ResourceHelper;
import com.miroza.core.InputValidator;
import com.miroza.paypwd.presenter.SetPayPwdPresenter;
import com.miroza.paypwd.view.SetPayPwdView;

public class BKSetPayDialog extends BaseMvpDialog<SetPayPwdView, SetPayPwdPresenter>
        implements SetPayPwdView, View.OnClickListener, TextWatcher {
    private LinearLayout rootLayout;
    private TextView backView, tipView;
    private EditText pwdInput, pwdAgainInput;
    private Button sureButton;
    private CheckBox eyeCheck, eyeAgainCheck;
    private Context context;
    private SetPayListener listener;
    /**
     * A value of 2 selects the single-field mode; every other value selects the two-field
     * set-and-confirm mode.
     */
    private int payType;

    public BKSetPayDialog(Context context, int payType, SetPayListener listener) {
        super(context, new DefaultDialogParams(context).setStyleResByName(context, "MiroZa_Transparent"));
        this.context = context;
        this.payType = payType;
        this.listener = listener;
    }

    @Override
    protected void initData() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initView() {
        rootLayout = (LinearLayout) findViewByName("dia_setpay_pwd_root");
        tipView = (TextView) findViewByName("act_setpay_tip");
        backView = (TextView) findViewByName("act_setpay_back");
        pwdInput = (EditText) findViewByName("act_setpay_pwd");
        pwdAgainInput = (EditText) findViewByName("act_setpay_pwd_again");
        sureButton = (Button) findViewByName("act_setpay_sure");
        eyeCheck = (CheckBox) findViewByName("act_setpay_eye");
        eyeAgainCheck = (CheckBox) findViewByName("act_setpay_eye_again");

        // Single-field mode swaps the tip text and hides the dia_setpay_pwd_root layout.
        if (payType == 2) {
            tipView.setText(ResourceHelper.getStringId(context, "miroza_pay_pwd"));
            rootLayout.setVisibility(View.GONE);
        }

        bindListeners();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected String getLayoutName() {
        return "miroza_dialog_setpay";
    }

    /**
     * Runs only from onTextChanged, so the button's state before the first edit comes from the
     * layout. Single-field mode needs just the first field non-empty; otherwise both must be
     * non-empty, e.g. "1234" and "" leaves the button disabled.
     */
    private void updateSureState() {
        if (payType == 2) {
            sureButton.setEnabled(!TextUtils.isEmpty(pwdInput.getText().toString()));
        } else {
            sureButton.setEnabled(
                    !TextUtils.isEmpty(pwdInput.getText().toString())
                            && !TextUtils.isEmpty(pwdAgainInput.getText().toString())
            );
        }
    }

    private void bindListeners() {
        // Checked means show: HideReturnsTransformationMethod displays plain text, and unchecked
        // goes back to masked input; each eye box toggles only its own field.
        eyeCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                pwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                pwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        });
        eyeAgainCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                pwdAgainInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                pwdAgainInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        });
        backView.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        // The same watcher on both fields means an edit in either one triggers updateSureState.
        pwdInput.addTextChangedListener(this);
        pwdAgainInput.addTextChangedListener(this);
    }

    @Override
    public void onError(int status, String msg) {
        showShortToast(msg);
    }

    /**
     * Reached through the presenter in two-field mode; the listener receives the literal "ok"
     * rather than the password, unlike the single-field path.
     */
    @Override
    public <T> void onSuccess(T data) {
        showShortToast(ResourceHelper.getString(context, "miroza_set_ok"));
        if (listener != null) {
            listener.onSuccess("ok");
        }
        dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == getViewId("act_setpay_back")) {
            if (listener != null) {
                listener.onCancel();
            }
            dismiss();
        } else if (v.getId() == getViewId("act_setpay_sure")) {
            // Single-field mode never calls the presenter: if checkCodeLength accepts, the raw
            // text goes to the listener and the dialog closes, otherwise it stays open.
            if (payType == 2) {
                if (InputValidator.checkCodeLength(getContext(), pwdInput.getText().toString())) {
                    if (listener != null) {
                        listener.onSuccess(pwdInput.getText().toString());
                    }
                    dismiss();
                }
            } else {
                // && short-circuits, so the length check runs only once the two entries match; the
                // dialog then stays open until the presenter's onSuccess closes it.
                if (InputValidator.checkPwdMatch(getContext(), pwdInput.getText().toString(), pwdAgainInput.getText().toString())
                        &&
                        InputValidator.checkPwdLength(getContext(), 1, pwdInput.getText().toString())) {
                    presenter.setPayPwd(pwdInput.getText().toString(), pwdAgainInput.getText().toString());
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the dialog open; together with setCancelable(false), the
        // back view is the only way to cancel.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateSureState();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Called with onCancel from the back view, and with onSuccess carrying the password in
     * single-field mode or "ok" after the presenter succeeds.
     */
    public interface SetPayListener {
        void onCancel();

        void onSuccess(String pwd);
    }
}
