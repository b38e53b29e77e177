/*
 * Shows the account login form and lets the user sign in by email and password, through a
 * third-party type, or as a visitor, or move on to register and password-reset dialogs. Views are
 * looked up by resource name in initView. initListener reads them, so it relies on initView having
 * run first. Account login goes to the LoginPresenter, and its outcome returns through this
 * class's ChangePwdView callbacks. Third-party logins go through the OtherLoginManager singleton,
 * which reports failures through a callback. The host activity must forward its activity results
 * to handleActivityResult. Whenever a child dialog or third-party flow takes over, loginRoot is
 * hidden and later made visible again by the matching cancel, failure or error path.
 */
package com.miroza.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.miroza.MiroZaSDK;
import com.miroza.baseui.ui.base.BaseMvpDialog;
import com.miroza.baseui.ui.base.DefaultDialogParams;
import com.miroza.baseui.ui.base.DialogParams;
import com.miroza.data.LoginInfo;
import com.miroza.listener.BKLoginInf;
import com.miroza.e.log.Logger;
import com.miroza.paypwd.presenter.LoginPresenter;
import com.miroza.paypwd.view.ChangePwdView;
import com.miroza.plugin.manager.OtherLoginManager;
import com.miroza.plugin.manager.SDKManager;
import com.miroza.plugin.manager.tool.LoginType;
import com.miroza.protocol.bean.LoginHistoryBean;
import com.miroza.ui.view.MultiAccountPopup;
import com.miroza.util.ImageLoader;

/**
 * Acts as its own MVP view, so the presenter's callbacks land on the ChangePwdView methods further
 * down.
 */
public class BKLoginDialog extends BaseMvpDialog<ChangePwdView, LoginPresenter> implements ChangePwdView, View.OnClickListener {
    /**
     * Hidden while another dialog or a third-party flow is active, so that only one form shows at
     * a time; every cancel, failure and error path makes it visible again.
     */
    LinearLayout loginRoot;
    LinearLayout typeRoot;
    LinearLayout tagLayout;
    View vTagView;

    ImageView logoImage;
    EditText emailInput;
    EditText pwdInput;
    CheckBox moreAccountCheck;
    CheckBox eyeCheck;
    Button loginButton;
    Button registerButton;
    TextView forgetPwdText;
    TextView visitorText;
    TextView googleText;
    TextView facebookText;
    TextView otherText;
    TextView naverText;

    private Activity activity;
    /**
     * Bound to the looper of the thread that builds the dialog; showLoginRoot posts to it when
     * called off the main thread.
     */
    private Handler handler = new Handler();

    public BKLoginDialog(@NonNull Activity activity) {
        super(activity, createParams(activity));
        this.activity = activity;
    }

    /**
     * Static because it runs inside the super(...) call, before any instance field exists; it only
     * applies the transparent style, looked up by name.
     */
    private static DialogParams createParams(Activity activity) {
        DialogParams dialogParams = new DefaultDialogParams(activity);
        dialogParams.setStyleResByName(activity, "MiroZa_Transparent");
        return dialogParams;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // The logo is replaced only when the init bean exists and has a non-empty URL; otherwise
        // the layout's own image stays.
        if (SDKManager.getInstance().getInitBean() != null &&
                !TextUtils.isEmpty(SDKManager.getInstance().getInitBean().getLogo_imgurl())) {
            ImageLoader.loadImageUrl(logoImage, SDKManager.getInstance().getInitBean().getLogo_imgurl());
        }

        // With no third-party list at all, both the tag row and the type row are hidden and
        // vTagView is shown in their place.
        if (SDKManager.getInstance().getInitBean() == null ||
                SDKManager.getInstance().getInitBean().getThird_party() == null ||
                SDKManager.getInstance().getInitBean().getThird_party().size() <= 0) {
            tagLayout.setVisibility(View.GONE);
            typeRoot.setVisibility(View.GONE);
            vTagView.setVisibility(View.VISIBLE);
        } else {
            // Each known type string reveals its own entry, and unknown strings match no case and
            // are ignored. A null entry makes the string switch throw NullPointerException; the
            // catch only logs it, and later entries are then skipped.
            try {
            for (String type : SDKManager.getInstance().getInitBean().getThird_party()) {
                switch (type) {
                    case "visitor":
                        visitorText.setVisibility(View.VISIBLE);
                        break;
                    case "google":
                        googleText.setVisibility(View.VISIBLE);
                        break;
                    case "facebook":
                        facebookText.setVisibility(View.VISIBLE);
                        break;
                    case "naver":
                        naverText.setVisibility(View.VISIBLE);
                        break;
                }
            }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The manager is a singleton, so these calls replace any presenter and callback set by an
        // earlier dialog.
        OtherLoginManager.getInstance().setLoginPresenter(presenter);
        OtherLoginManager.getInstance().setCallBack(new BKLoginInf() {
            @Override
            public void onSuccess(LoginInfo info, String msg, LoginType type) {

            }

            @Override
            public void onFail(String message, LoginType type) {
                // Shows the failure text as a toast and restores the form that loginWithType hid.
                BKLoginDialog.this.onInputError(message);
                showLoginRoot();
            }
        });
    }

    @Override
    protected void initView() {
        loginRoot = (LinearLayout)findViewByName("act_login_root");
        typeRoot = (LinearLayout) findViewByName("act_login_type_root");
        tagLayout = (LinearLayout) findViewByName("act_login_tag");
        vTagView = findViewByName("act_login_v_tag");


        logoImage = (ImageView)findViewByName("act_login_logo");
        emailInput = (EditText)findViewByName("act_login_email");
        pwdInput = (EditText)findViewByName("act_login_pwd");
        moreAccountCheck = (CheckBox)findViewByName("act_login_more_account");
        eyeCheck = (CheckBox)findViewByName("act_login_eye");
        loginButton = (Button)findViewByName("act_login_login");
        registerButton = (Button)findViewByName("act_login_register");
        forgetPwdText = (TextView)findViewByName("act_login_forget_pwd");
        visitorText = (TextView)findViewByName("act_login_visitor");
        googleText = (TextView)findViewByName("act_login_google");
        facebookText = (TextView)findViewByName("act_login_facebook");
        otherText = (TextView)findViewByName("act_login_other");
        naverText = (TextView)findViewByName("act_login_naver");

        // Must come after every lookup above, because it dereferences each of these fields.
        bindListeners();
    }

    private void bindListeners() {
        moreAccountCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The popup is 60 px wider than the email field and drops 20 px below it.
                    MultiAccountPopup accountPopup = new MultiAccountPopup(getContext(), emailInput.getWidth() + 60, 0);
                    accountPopup.showAsDropDown(emailInput, 0, 20);
                    accountPopup.setSelectListener(new MultiAccountPopup.AccountSelectListener() {
                        @Override
                        public void onAccountSelected(MultiAccountPopup popup, int position, LoginHistoryBean historyBean) {
                            emailInput.setText(historyBean.getUserName());
                            pwdInput.setText(historyBean.getPwd());
                            // Fills both fields from the saved history entry before closing the
                            // popup.
                            popup.dismiss();
                        }
                    });
                    accountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Unchecking on dismiss lets the next check open a fresh popup;
                            // without it, a second tap would only uncheck the box.
                            moreAccountCheck.setChecked(false);
                        }
                    });
                }
            }
        });

        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onInputChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        emailInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A null event comes from an IME action button rather than a key, so it gets the
                // default handling; only a hardware Enter key event is consumed.
                if (event == null) { return false;}
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });

        pwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onInputChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        eyeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text, and unchecked masks it again.
                if (isChecked) {
                    pwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    pwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        // All these targets share onClick, which tells them apart by resource id.
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        forgetPwdText.setOnClickListener(this);
        visitorText.setOnClickListener(this);
        googleText.setOnClickListener(this);
        facebookText.setOnClickListener(this);
        otherText.setOnClickListener(this);
        naverText.setOnClickListener(this);
    }

    private void onInputChanged() {
    }

    @Override
    protected String getLayoutName() {
        return "miroza_activity_login_main";
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on each click and compared in turn; a view matching none of
        // them does nothing.
        if (v.getId() == getViewId("act_login_login")) {//login
            Logger.getInstance().logDebugIfEnabled("account login");
            // Sends the raw field text; the progress, validation and result reports come back
            // through onRequestStart, onFinish, onInputError, onSuccess and onError.
            presenter.loginAccount(activity, emailInput.getText().toString(), pwdInput.getText().toString());
        } else if (v.getId() == getViewId("act_login_register")) {//register
            Logger.getInstance().logDebugIfEnabled("account register");
            // A successful registration dismisses this dialog too, while cancelling restores the
            // hidden form.
            loginRoot.setVisibility(View.GONE);
            BKRegisterDialog registerDialog = new BKRegisterDialog(activity, new BKRegisterDialog.RegisterListener() {
                @Override
                public void onSuccess() {
                    dismiss();
                }

                @Override
                public void onCancel() {
                    loginRoot.setVisibility(View.VISIBLE);
                }
            });
            registerDialog.show();
        } else if (v.getId() == getViewId("act_login_forget_pwd")) {//forget_pwd
            Logger.getInstance().logDebugIfEnabled("forget pwd");
            // Both leaving and finishing the reset bring the login form back; this dialog stays
            // open in either case.
            new BKForgetPwdDialog(activity, new BKForgetPwdDialog.ForgetPwdListener() {

                @Override
                public void onBack() {
                    loginRoot.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPwdReset() {
                    loginRoot.setVisibility(View.VISIBLE);
                }
            }).show();
            // Hidden after show(), so the form never appears empty before the reset dialog is on
            // screen.
            loginRoot.setVisibility(View.GONE);
        } else if (v.getId() == getViewId("act_login_visitor")) {//visitor login
            Logger.getInstance().logDebugIfEnabled("visitor login");
            new BKVisitorLoginDialog(activity, new BKVisitorLoginDialog.VisitorLoginListener() {
                @Override
                public void onCancel() {
                    loginRoot.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSuccess() {
                    // A completed visitor login closes this dialog as well.
                    dismiss();
                }
            }).show();
            loginRoot.setVisibility(View.GONE);
        } else if (v.getId() == getViewId("act_login_google")) {//google login
            Logger.getInstance().logDebugIfEnabled("google login");
            loginWithType(LoginType.GOOGLE);
        } else if (v.getId() == getViewId("act_login_facebook")) {//facebook login
            Logger.getInstance().logDebugIfEnabled("facebook login");
            loginWithType(LoginType.FACEBOOK);
        } else if (v.getId() == getViewId("act_login_naver")) {//naver login
            Logger.getInstance().logDebugIfEnabled("naver login");
            loginWithType(LoginType.NAVER);
        } else if (v.getId() == getViewId("act_login_other")) {//other login
            Logger.getInstance().logDebugIfEnabled("other login");
            loginWithType(LoginType.OTHER);
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the SDK's current activity rather than the one given to the constructor, so
        // third-party results are handled against that activity.
        OtherLoginManager.getInstance().onActivityResult(MiroZaSDK.getInstance().getActivity(), requestCode, resultCode, data);
    }

    public void loginWithType(LoginType loginType) {
        // The form stays hidden until the manager's onFail callback or onError calls
        // showLoginRoot.
        loginRoot.setVisibility(View.GONE);
        OtherLoginManager.getInstance().login(MiroZaSDK.getInstance().getActivity(), loginType);
    }

    @Override
    public <T> void onSuccess(T t) {
        // Any success, whatever its payload type, simply closes the dialog.
        dismiss();
    }

    @Override
    public void onRequestStart() {
        // Passes an empty message, so the loading indicator shows no text.
        showLoadingDialog("");
    }

    @Override
    public void onFinish() {
        closeLoadingDialog();
    }

    @Override
    public void onInputError(String error) {
        showShortToast(error);
    }

    @Override
    public void onError(int code, String msg) {
        // The code and message are ignored here; the only effect is to bring the hidden form back.
        showLoginRoot();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the dialog open; it closes only on a success path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showLoginRoot() {
        // Failure callbacks may arrive off the main thread, so thread ids are compared: on the
        // main thread the view is changed directly, otherwise the change is posted to handler.
        if (Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId()) {
            loginRoot.setVisibility(View.VISIBLE);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loginRoot.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
