/*
 * Guest login dialog that shows a visitor account name and password and lets the user enter the
 * game, bind an email, or read the user and policy agreements. Credentials live in the static
 * SdkState.loginBean: a cached bean is reused, otherwise RegisterPresenter registers a new visitor
 * and onSuccess stores the result there. Entering the game requires the agreement box and reports
 * to AccountManager as a registration or a login depending on is_first. Once an email is bound,
 * the cached bean is cleared when the dialog closes through back or enter, so the next opening
 * registers again.
 */
package com.miroza.ui.dialog;

import android.app.Activity;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.miroza.baseui.ui.base.BaseMvpDialog;
import com.miroza.baseui.ui.base.DefaultDialogParams;
import com.miroza.baseui.ui.view.BKCheckBox;
import com.miroza.state.SdkState;
import com.miroza.paypwd.presenter.RegisterPresenter;
import com.miroza.paypwd.view.PayInfoView;
import com.miroza.plugin.manager.AccountManager;
import com.miroza.plugin.manager.SDKManager;
import com.miroza.plugin.manager.tool.LoginType;
import com.miroza.protocol.bean.BaseBean;
import com.miroza.protocol.bean.LoginBean;

public class BKVisitorLoginDialog extends BaseMvpDialog<PayInfoView, RegisterPresenter>
        implements PayInfoView, View.OnClickListener {
    private TextView backView, accountView, pwdView, protocolUserView, protocolPolicyView;

    private BKCheckBox agreeCheck;
    private Button enterGameButton, bindEmailButton;
    private VisitorLoginListener listener;
    /**
     * Set by the bind-email callback; decides whether SdkState.loginBean is dropped on back or
     * enter.
     */
    private boolean emailBound = false;
    private Activity activity;

    public BKVisitorLoginDialog(@NonNull Activity activity, VisitorLoginListener listener) {
        super(activity, new DefaultDialogParams(activity).setStyleResByName(activity, "MiroZa_Transparent"));
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        LinearLayout rootLayout = (LinearLayout) findViewByName("act_visitor_root");
        backView = (TextView) findViewByName("act_visitor_back");
        accountView = (TextView) findViewByName("act_visitor_account");
        pwdView = (TextView) findViewByName("act_visitor_pwd");
        protocolUserView = (TextView) findViewByName("act_visitor_protocol_user");
        protocolPolicyView = (TextView) findViewByName("act_visitor_protocol_policy");
        agreeCheck = (BKCheckBox) findViewByName("act_visitor_select");
        enterGameButton = (Button) findViewByName("act_visitor_enter_game");
        bindEmailButton = (Button) findViewByName("act_visitor_bind_email");

        backView.setOnClickListener(this);
        enterGameButton.setOnClickListener(this);
        bindEmailButton.setOnClickListener(this);
        protocolUserView.setOnClickListener(this);
        protocolPolicyView.setOnClickListener(this);

        protocolUserView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        protocolPolicyView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    protected void initListener() {
        // Reuses cached credentials when present; any exception while reading them, such as a bean
        // without data, falls back to registering a fresh visitor. The enter button is enabled
        // here and in onSuccess, after both fields are filled.
        if (SdkState.loginBean == null) {
            presenter.registerVisitor(activity);
        } else {
            try {
                accountView.setText(SdkState.loginBean.getData().getUname());
                pwdView.setText(SdkState.loginBean.getData().getPwd());
                enterGameButton.setEnabled(true);
            } catch (Exception e) {
                presenter.registerVisitor(activity);
            }
        }
    }

    @Override
    protected String getLayoutName() {
        return "miroza_activity_visitor_login";
    }

    @Override
    public void onError(int status, String msg) {
        showShortToast(msg);
    }

    @Override
    public <T> void onSuccess(T data) {
        // Treats the presenter's result as a BaseBean<LoginBean> and replaces the shared cache
        // with it, so later dialogs reuse these credentials.
        SdkState.loginBean = (BaseBean<LoginBean>) data;
        accountView.setText(SdkState.loginBean.getData().getUname());
        pwdView.setText(SdkState.loginBean.getData().getPwd());
        enterGameButton.setEnabled(true);
    }

    @Override
    public void onHint(String msg) {
        showShortToast(msg);
    }

    @Override
    public <T> void onData(T data) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == getViewId("act_visitor_back")) {
            // Clearing the cache after an email bind makes the next opening of this dialog
            // register a new visitor instead of showing the bound account.
            if (emailBound) {
                SdkState.loginBean = null;
            }
            if (listener != null) {
                listener.onCancel();
            }
            dismiss();
        } else if (v.getId() == getViewId("act_visitor_bind_email")) {
            // The bind callback writes the new password into the cached bean, so
            // SdkState.loginBean must be non-null by then; it also hides the bind button, so
            // binding happens once per dialog.
            new BKBindEmailDialog(getContext(), (account, password) -> {
                emailBound = true;
                SdkState.loginBean.getData().setPwd(password);
                pwdView.setText(password);
                bindEmailButton.setVisibility(View.GONE);
            }).show();
        } else if (v.getId() == getViewId("act_visitor_enter_game")) {
            if (checkAgreement()) {
                // is_first 1 sends the account to registerSuccess; any other value goes to
                // loginSuccess. Both pass the cached data and message with LoginType.VISITOR.
                if (SdkState.loginBean.getData().getIs_first() == 1) {
                    AccountManager.getInstance().registerSuccess(
                            SdkState.loginBean.getData(),
                            SdkState.loginBean.getMsg(),
                            LoginType.VISITOR
                    );
                } else {
                    AccountManager.getInstance().loginSuccess(
                            SdkState.loginBean.getData(),
                            SdkState.loginBean.getMsg(),
                            LoginType.VISITOR
                    );
                }
                if (listener != null) {
                    listener.onSuccess();
                }
                // The listener is notified before the cache is cleared, so it can still read
                // SdkState.loginBean.
                if (emailBound) {
                    SdkState.loginBean = null;
                }
                dismiss();
            }
        } else if (v.getId() == getViewId("act_visitor_protocol_user")) {
            // Agreement texts come from the SDK config bean; the back callbacks are empty, so
            // closing those dialogs returns here with nothing changed.
            new BKProtocolDialog(getContext(), getStringByName("miroza_protocol_server"),
                    SDKManager.getInstance().getConfigBean().getUseragree(),
                    new BKProtocolDialog.BackListener() {
                        @Override
                        public void onBack() {

                        }
                    }
            ).show();
        } else if (v.getId() == getViewId("act_visitor_protocol_policy")) {
            new BKProtocolDialog(getContext(), getStringByName("miroza_protocol_policy"),
                    SDKManager.getInstance().getConfigBean().getAgree(),
                    new BKProtocolDialog.BackListener() {
                        @Override
                        public void onBack() {

                        }
                    }
            ).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key means only the back view leaves this dialog without entering the
        // game.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWarn(int status, String msg) {

    }

    /**
     * Returns false and shows a BKTipDialog when the agreement box is unchecked, which blocks
     * entering the game.
     */
    private boolean checkAgreement() {
        if (!agreeCheck.isChecked()) {
            new BKTipDialog(getContext(),
                    getStringByName("miroza_dialog_title"),
                    getStringByName("miroza_protocol_agree")).show();
            return false;
        }
        return true;
    }

    public interface VisitorLoginListener {
        void onCancel();

        void onSuccess();
    }
}
