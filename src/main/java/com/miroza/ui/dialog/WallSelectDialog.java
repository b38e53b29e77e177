/*
 * Non-cancelable choice dialog that shows a balance and an amount in a formatted tip and offers
 * confirm, use-wall and back buttons. Each button calls the matching WallSelectListener method, if
 * one is set, and then dismisses. The hardware back key is consumed, so these buttons are the only
 * way out.
 */
package com.miroza.ui.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.miroza.baseui.ui.base.BaseMvpDialog;
import com.miroza.baseui.ui.base.ScreenDialogParams;
import com.miroza.util.ResourceHelper;
import com.miroza.util.ScreenUtil;
import com.miroza.paypwd.presenter.ExitPresenter;
import com.miroza.paypwd.view.SetPayPwdView;

public class WallSelectDialog extends BaseMvpDialog<SetPayPwdView, ExitPresenter>
        implements SetPayPwdView, View.OnClickListener {
    private Button okButton, useButton;
    private TextView tipView, backView;
    private Context context;
    private WallSelectListener listener;

    String balance;
    String amount;

    /**
     * Orientation picks both ScreenDialogParams fractions: portrait gives 0.8 and 0.4, landscape
     * gives 0.4 and 0.85.
     */
    public WallSelectDialog(Context context, String balance, String amount, WallSelectListener listener) {
        super(context, new ScreenDialogParams(context
                , ScreenUtil.isPortrait(context) ? 0.8f : 0.4f
                , !ScreenUtil.isPortrait(context) ? 0.85f : 0.4f));
        this.context = context;
        this.listener = listener;
        this.balance = balance;
        this.amount = amount;
    }

    @Override
    protected void initData() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initView() {
        backView = (TextView) findViewByName("dia_back");
        okButton = (Button) findViewByName("dia_wall_ok");
        useButton = (Button) findViewByName("dia_use_wall");
        tipView = (TextView) findViewByName("dia_wall_tip");

        backView.setOnClickListener(this);
        okButton.setOnClickListener(this);
        useButton.setOnClickListener(this);
    }

    @Override
    protected void initListener() {
        // The miroza_wall_tip string serves as the format pattern, with balance as the first
        // argument and amount as the second; tipView must already be bound by initView.
        tipView.setText(String.format(ResourceHelper.getString(context, "miroza_wall_tip")
                , balance, amount));
    }

    @Override
    protected String getLayoutName() {
        return "miroza_dialog_wall";
    }

    @Override
    public void onError(int status, String msg) {

    }

    @Override
    public <T> void onSuccess(T data) {

    }

    @Override
    public void onClick(View v) {
        // The dialog closes after whatever the listener does; with a null listener the button just
        // closes it.
        if (v.getId() == getViewId("dia_wall_ok")) {
            if (listener != null) {
                listener.onConfirm();
            }
            dismiss();
        } else if (v.getId() == getViewId("dia_use_wall")) {
            if (listener != null) {
                listener.onUseWall();
            }
            dismiss();
        } else if (v.getId() == getViewId("dia_back")) {
            if (listener != null) {
                listener.onBack();
            }
            dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * One method per button: confirm, use-wall and back, each called just before dismissal.
     */
    public interface WallSelectListener {
        void onConfirm();

        void onUseWall();

        void onBack();
    }
}
