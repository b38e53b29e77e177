/*
 * Runs one purchase: on start it asks the presenter for the available pay types, and onResultData
 * either offers the wallet or lists the payment methods. The chosen method goes to a
 * store-specific manager or to presenter.pay, whose order data in onData either opens a web
 * payment dialog or, in wallet mode, completes the payment with payBack. The fields useWall,
 * wallPassword and billNo carry the wallet state from one callback to the next. Every outcome is
 * reported through SDKManager.callForPay with a reason string, and the dialog then closes.
 */
package com.miroza.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miroza.adapter.BKMultiPayAdapter;
import com.miroza.baseui.ui.base.BaseMvpDialog;
import com.miroza.baseui.ui.base.DefaultDialogParams;
import com.miroza.baseui.ui.base.DialogParams;
import com.miroza.data.PayInfo;
import com.miroza.e.log.Logger;
import com.miroza.state.SdkState;
import com.miroza.paypwd.presenter.PayPresenter;
import com.miroza.paypwd.view.PayVerifyView;
import com.miroza.plugin.manager.GooglePayManager;
import com.miroza.plugin.manager.OneStorePayManager;
import com.miroza.plugin.manager.SDKManager;
import com.miroza.protocol.bean.CenterToPayBean;
import com.miroza.protocol.bean.GetPayBean;

// 获取支付方式
public class BKPayDialog extends BaseMvpDialog<PayVerifyView, PayPresenter> implements PayVerifyView {



    private LinearLayout rootLayout;
    private TextView backView; // 返回
    private TextView goodsView; // 商品说明
    private TextView totalView; // 总价格
    private TextView amountView; // 获得
    private ListView payModeList;  // 支付方式选项列表
    private Button payButton; // 支付按钮

    /**
     * May be null, which initListener checks; before it is published to SdkState its currency,
     * bill number and pay type are filled in from the selected order.
     */
    private PayInfo payInfo;

    private BKMultiPayAdapter payModeAdapter; // 适配器
    /**
     * Set to the first entry when the modes are shown and replaced by each item tap; the pay
     * button reads it.
     */
    private GetPayBean.PayList selectedPayList; // 选中支付方式
    private Activity activity;
    private String wallPassword = ""; // 钱包密码
    /**
     * Switched on only after a wallet password is entered; it makes onData pay the order from the
     * wallet instead of opening a payment page.
     */
    private boolean useWall = false;
    /**
     * Saved from the wallet order so that onPayBackRejected can retry payBack on the same bill.
     */
    private String billNo = ""; // 钱包（乾币）账单
    public BKPayDialog(Activity context, PayInfo payInfo) {
        super(context, initDialogParams(context));
        this.payInfo = payInfo;
        this.activity = context;
    }

    private static DialogParams initDialogParams(Activity context){
        DialogParams dialogParams = new DefaultDialogParams(context);
        dialogParams.setStyleResByName(context,"MiroZa_Transparent");
        return dialogParams;
    }


    /**
     * A direct-pay value other than 1 skips the list and starts a Google Play purchase with the
     * first entry, then closes. Otherwise it reveals the layout, fills the list and preselects the
     * first entry, showing its price, title and the order description.
     */
    private void showPayModes(GetPayBean getPayBean) {
        if (1 != getPayBean.getDirectPay()){  // 不允许直接支付则使用谷歌支付
            GooglePayManager.getInstance().googlePlay(payInfo, getPayBean.getPaylist().get(0));
            dismiss();
        }else {
            rootLayout.setVisibility(View.VISIBLE);


            // 初始化适配器
            payModeAdapter = new BKMultiPayAdapter(activity, getPayBean.getPaylist());
            payModeAdapter.setOnPayClickListener(new BKMultiPayAdapter.OnPayClickListener() {
                @Override
                public void onItemClick(View view, int position, GetPayBean.PayList payList) {
                    Logger.getInstance().logDebugIfEnabled("pay", payList.getPaytype(), payList.getMoney(), payList.getCurrency(), payList.getGoodsID());
                    selectedPayList = payList;
                    // The total shows currency then amount, for example "USD 4.99".
                    totalView.setText(String.format("%s %s", payList.getCurrency(), payList.getMoney()));
                }
            });
            selectedPayList = getPayBean.getPaylist().get(0);
            totalView.setText(String.format("%s %s", selectedPayList.getCurrency(), selectedPayList.getMoney()));
            goodsView.setText(selectedPayList.getGoods_title());
            amountView.setText(payInfo.getDescription());
            payModeList.setAdapter(payModeAdapter);
            payModeAdapter.notifyDataSetChanged();
        }

    }


    /**
     * Reports "cancel" with a false flag before closing; used by both the back view and the back
     * key.
     */
    private void cancelPay(){
        SDKManager.getInstance().callForPay("cancel", false);
        dismiss();
    }


    private void bindClickListeners(){
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPay(); // 取消支付
            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing goes by the pay type string: the two store types hand off to their
                // managers and close at once, and any other type creates a server order whose
                // answer arrives in onData or onPayFailure.
                if ("google".equals(selectedPayList.getPaytype())) {  // 谷歌支付
                    // Set only on this button path; the direct-pay path in showPayModes does not
                    // set it.
                    SdkState.googlePaying = true;
                    GooglePayManager.getInstance().googlePlay(payInfo, selectedPayList);
                    dismiss();
                } else if ("onestore".equals(selectedPayList.getPaytype())){ // oneStore支付
                    OneStorePayManager.getInstance().oneStorePlay(activity, payInfo, selectedPayList);
                    dismiss();
                }else {
                    presenter.pay(activity,payInfo, selectedPayList);
                }
            }
        });
    }


    /**
     * Reports the reason with a false flag and closes; used for every failure and cancel path.
     */
    public void finishPay(String reason) {
        SDKManager.getInstance().callForPay(reason, false);
        dismiss();
    }

    public void reportError(String msg) {
        showShortToast(msg);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }



    /**
     * The message is ignored; the SDK is told "success" with a true flag and the dialog closes.
     */
    @Override
    public void showTip(String logicMessage) {
        closeLoadingDialog();
        SDKManager.getInstance().callForPay("success", true);
        dismiss();
    }

    /**
     * The result is cast to CenterToPayBean. In wallet mode the bill number is kept and payBack
     * completes the payment with the saved password; otherwise the payment page opens in its own
     * dialog, the updated payInfo is stored in SdkState and this dialog closes.
     */
    @Override
    public <T> void onData(T data) {
        CenterToPayBean model = (CenterToPayBean) data;
        if (useWall) {
            billNo = model.getBillno();
            presenter.payBack(activity, payInfo.getAmount(), model.getBillno(), wallPassword);
        }else {
            new BKPayWebDialog(activity, model.getPayUrl()).show();
            payInfo.setCurrency(selectedPayList.getCurrency())
                    .setBillno(model.getBillno())
                    .setPayType(selectedPayList.getPaytype());
            SdkState.payInfo = payInfo;
            dismiss();
        }
    }

    @Override
    public void onPayFailure(int statusCode, String logicMessage) {
        closeLoadingDialog();
        reportError(logicMessage);
        finishPay(logicMessage);
    }

    @Override
    public void onPayBackRejected(int statusCode, String logicMessage) {
        closeLoadingDialog();
        reportError(logicMessage);
        // Only status 20001 reopens the password prompt and retries payBack on the saved bill; any
        // other status ends the payment with its message.
        if (statusCode == 20001){
            new BKSetPayDialog(activity, 2, new BKSetPayDialog.SetPayListener() {
                @Override
                public void onCancel() {
                    finishPay("cancel");
                }

                @Override
                public void onSuccess(String reason) {
                    useWall = true;
                    wallPassword = reason;
                    showLoadingDialog("");
                    presenter.payBack(activity, payInfo.getAmount(), billNo, wallPassword);
                }
            }).show();
        }else {
            finishPay(logicMessage);
        }
    }

    @Override
    public void onPayTypesFailure(int statusCode, String logicMessage) {
        closeLoadingDialog();
        finishPay(logicMessage);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelPay();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Closes the loading shown by initListener. A wallet flag of "0" lists the payment methods
     * directly; otherwise the wallet dialog opens with the balance and the amount.
     */
    @Override
    public <T> void onResultData(T data) {
        closeLoadingDialog();
        GetPayBean getPayBean = (GetPayBean) data;
        if ("0".equals(getPayBean.getWall_info().getWall_of())) { // 未开启钱包付款
            showPayModes(getPayBean);
        } else { // 开启钱包付款
            new WallSelectDialog(activity, getPayBean.getWall_info().getSurplus(),payInfo.getAmount(), new WallSelectDialog.WallSelectListener() {
                @Override
                public void onBack() {
                    finishPay("cancel");
                }

                @Override
                public void onUseWall() { // 乾币支付
                    // Both buttons of this prompt end with "cancel", so no payment is made in this
                    // branch.
                    if ("0".equals(getPayBean.getWall_info().getSafety())) {// 未设置支付密码
                        new BKSetPayDialog(activity, 1, new BKSetPayDialog.SetPayListener() {
                            @Override
                            public void onCancel() {
                                finishPay("cancel");
                            }

                            @Override
                            public void onSuccess(String reason) {
                                finishPay("cancel");
                            }
                        }).show();
                    }else {
                        new BKSetPayDialog(activity, 2, new BKSetPayDialog.SetPayListener() {
                            @Override
                            public void onCancel() {
                                finishPay("cancel");
                            }

                            @Override
                            public void onSuccess(String reason) {
                                useWall = true;
                                wallPassword = reason;
                                showLoadingDialog("");
                                // The wallet order created here returns through onData, where
                                // useWall, already set, leads to payBack.
                                presenter.payWithCurrency(activity, payInfo, getPayBean.getWall_info().getPaychar(), getPayBean.getWall_info().getGoods_title());
                            }
                        }).show();
                    }
                }

                @Override
                public void onConfirm() { // 使用其他支付方式
                    showPayModes(getPayBean);
                }
            }).show();
        }
    }

    @Override
    protected void initListener() {
        if (payInfo == null){ // 空数据
            finishPay("payInfo empty");
            return;
        }
        // The loading indicator is closed again in onResultData or onPayTypesFailure.
        showLoadingDialog("");
        presenter.getPayTypes(activity, payInfo.getAmount(), payInfo.getProducatId());
    }




    @Override
    protected void initView() {
        rootLayout = (LinearLayout)findViewByName("act_pay_root");
        backView = (TextView)findViewByName("act_pay_back"); // 返回
        goodsView = (TextView)findViewByName("act_pay_goods"); // 商品
        totalView = (TextView)findViewByName("act_pay_total"); // 总计
        amountView = (TextView) findViewByName("act_pay_get"); // 获得
        payModeList = (ListView)findViewByName("act_pay_mode");
        payButton = (Button)findViewByName("act_pay_pay");
        // Bound only after every view has been found, because the listeners use backView,
        // payButton and totalView.
        bindClickListeners();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected String getLayoutName() {
        return "miroza_activity_pay";
    }
}
