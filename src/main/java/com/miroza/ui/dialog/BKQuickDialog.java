/*
 * Quick-login dialog that shows the most recent account from login history, with how long ago it
 * logged in. It logs in again with that account's stored token through LoginPresenter. A checkbox
 * drives a drop-down MultiAccountPopup for picking another history entry, which replaces
 * lastLoginBean and the shown text. Presenter callbacks toggle the loading indicator and show
 * messages. On error they close this dialog and return to the full login screen, while success
 * just closes it. The back key is swallowed, so the user leaves only by logging in or by choosing
 * the other-login link.
 */
package com.miroza.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.miroza.MiroZaSDK;
import com.miroza.assistlib.utils.TimeUtil;
import com.miroza.baseui.ui.base.BaseMvpDialog;
import com.miroza.baseui.ui.base.DefaultDialogParams;
import com.miroza.baseui.ui.base.DialogParams;
import com.miroza.paypwd.presenter.LoginPresenter;
import com.miroza.paypwd.view.ChangePwdView;
import com.miroza.plugin.manager.HistoryManager;
import com.miroza.plugin.manager.SDKManager;
import com.miroza.protocol.bean.LoginHistoryBean;
import com.miroza.ui.view.MultiAccountPopup;

public class BKQuickDialog extends BaseMvpDialog<ChangePwdView, LoginPresenter> implements ChangePwdView, View.OnClickListener {
    private Activity activity;
    private TextView accountText;
    private TextView logoutText;
    private TextView loginTimeText;
    private TextView usuallyText;
    private TextView otherText;
    private Button loginButton;
    private RelativeLayout historyRootLayout;
    private CheckBox selectCheckBox;
    /**
     * Account used by the login button. It starts as the latest history entry and changes when an
     * entry is picked from the popup.
     */
    private LoginHistoryBean lastLoginBean;
    /**
     * Time in ms of the last accepted login click. It starts at 0, so the first click always
     * passes the 2 s check.
     */
    private long lastClickTime;

    public BKQuickDialog(@NonNull Activity context) {
        super(context, createParams(context));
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
        return "miroza_activity_quick_login";
    }

    /**
     * Builds the label as a localized prefix followed by TimeUtil's relative time for the given
     * timestamp.
     */
    private String formatLastLogin(long input) {
        StringBuilder builder = new StringBuilder();
        builder.append(getStringByName("miroza_lastest_login"));
        builder.append(TimeUtil.formatRelativeTime(activity, input));
        return builder.toString();
    }

    @Override
    protected void initListener() {
        usuallyText.setVisibility(View.VISIBLE);
        selectCheckBox.setVisibility(View.VISIBLE);
        // The result is dereferenced at once, so history must hold a latest entry before this
        // dialog initializes.
        lastLoginBean = HistoryManager.getInstance().getLastest();
        accountText.setText(lastLoginBean.getUserName());
        loginTimeText.setText(formatLastLogin(lastLoginBean.getLoginTime()));
    }

    @Override
    protected void initView() {
        LinearLayout rootLayout = (LinearLayout) findViewByName("act_quick_root");
        accountText = (TextView) findViewByName("listv_multi_account");
        logoutText = (TextView) findViewByName("act_quick_logout");
        loginTimeText = (TextView) findViewByName("listv_multi_time");
        usuallyText = (TextView) findViewByName("listv_multi_usually");
        otherText = (TextView) findViewByName("act_quick_other");
        selectCheckBox = (CheckBox) findViewByName("listv_multi_select");
        loginButton = (Button) findViewByName("act_quick_login");
        historyRootLayout = (RelativeLayout) findViewByName("listv_multi_root");
        // The checkbox acts as the popup's open state. Checking it opens a popup, and the popup's
        // dismiss listener unchecks it, so the next check opens a fresh popup.
        selectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The popup is as wide as the history row and drops 20 px below it.
                    MultiAccountPopup accountPopup = new MultiAccountPopup(activity, historyRootLayout.getWidth(), 0);
                    accountPopup.showAsDropDown(historyRootLayout, 0, 20);
                    accountPopup.setSelectListener(new MultiAccountPopup.AccountSelectListener() {
                        @Override
                        public void onAccountSelected(MultiAccountPopup multiAccountPopup, int position, LoginHistoryBean bean) {
                            lastLoginBean = bean;
                            accountText.setText(bean.getUserName());
                            loginTimeText.setText(formatLastLogin(bean.getLoginTime()));
                            multiAccountPopup.dismiss();
                        }
                    });
                    accountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Unchecking here keeps the box in step with the popup however the
                            // popup closed.
                            selectCheckBox.setChecked(false);
                        }
                    });
                }
            }
        });
        historyRootLayout.setOnClickListener(this);
        otherText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        logoutText.setOnClickListener(this);
    }

    @Override
    public void onRequestStart() {
        showLoadingDialog("");
    }

    @Override
    public void onFinish() {
        closeLoadingDialog();
    }

    @Override
    public void onInputError(String msg) {
        showShortToast(msg);
    }

    @Override
    public void onError(int code, String msg) {
        // On a failed quick login the dialog closes and hands over to the full login screen on the
        // SDK's current activity.
        showShortToast(msg);
        this.dismiss();
        SDKManager.getInstance().returnLogin(MiroZaSDK.getInstance().getActivity());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == getViewId("act_quick_other")) {
            this.dismiss();
            SDKManager.getInstance().returnLogin(MiroZaSDK.getInstance().getActivity());
        } else if (view.getId() == getViewId("listv_multi_root")) {
            // A row tap only checks the box, and the listener above opens the popup. If the box is
            // already checked, its state does not change, so no second popup opens.
            selectCheckBox.setChecked(true);
        } else if (view.getId() == getViewId("act_quick_login")) {
            // Clicks within 2000 ms of the last accepted one are dropped. For example, after a
            // click accepted at 10000, a click at 11500 (gap 1500) is ignored, while one at 12100
            // (gap 2100) logs in and becomes the new mark.
            synchronized (this) {
                long curClickTime = System.currentTimeMillis();
                if ((curClickTime - lastClickTime) < 2000) {
                    return;
                }
                lastClickTime = curClickTime;
            }
            // Logs in with the selected entry's stored JWT and user name.
            presenter.loginQuick(activity, lastLoginBean.getValidJwtString(), lastLoginBean.getUserName());
        } else if (view.getId() == getViewId("act_quick_logout")) {

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // return true 即为拦截掉返回事件，dialog不dismiss
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Any successful result closes the dialog; the data is not read here.
     */
    @Override
    public <T> void onSuccess(T data) {
        this.dismiss();
    }
}
