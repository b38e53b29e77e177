/*
 * Drives the payment flow for the attached PayVerifyView. getPayTypes fetches the methods on offer
 * for an area and amount. pay or payWithCurrency then creates a server order from the game's
 * PayInfo, and payBack sends the purchase result to the server. A successful order records its
 * server bill number against the game's in the shared SdkState.billnoMap and tells AdManager of
 * the checkout. payBack tells AdManager of every reply and of each successful purchase.
 */
package com.miroza.paypwd.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.miroza.MiroZaSDK;
import com.miroza.assistlib.utils.GsonUtil;
import com.miroza.baselib.network.JsonCallback;
import com.miroza.baseui.ui.base.BasePresenter;
import com.miroza.data.PayInfo;
import com.miroza.e.log.Logger;
import com.miroza.paypwd.view.PayVerifyView;
import com.miroza.plugin.manager.AdManager;
import com.miroza.plugin.manager.HttpManager;
import com.miroza.plugin.manager.tool.SDKType;
import com.miroza.protocol.bean.AdBean;
import com.miroza.protocol.bean.BaseBean;
import com.miroza.protocol.bean.CenterToPayBean;
import com.miroza.protocol.bean.GetPayBean;
import com.miroza.protocol.param.CenterToPayParams;
import com.miroza.protocol.param.GetPayParams;
import com.miroza.protocol.param.PayBackParams;
import com.miroza.state.SdkState;

/**
 * 获取支付类型/支付/回执
 */

public class PayPresenter extends BasePresenter<PayVerifyView> {

    /**
     * 按所选支付方式下单
     */
    public void pay(final Activity activity, final PayInfo payInfo, final GetPayBean.PayList info) {
        // These fields come from payInfo: the game's requested amount and currency, bill number,
        // product, role, server and subject. The pay type, actual amount, actual currency and
        // goods title come from the chosen list entry, so the amount and the actual amount can
        // differ.
        CenterToPayParams centerToPayParams = new CenterToPayParams().setAmount(payInfo.getAmount())
                .setPayChar(info.getPaytype())
                .setActualAmount(info.getMoney())
                .setBillno(payInfo.getBillno())
                .setCommodityId(payInfo.getProducatId())
                .setExtraInfo(payInfo.getExtrainfo())
                .setCurrency(payInfo.getCurrency())
                .setRoleId(payInfo.getRoleId())
                .setRoleLevel(payInfo.getRoleLevel())
                .setRoleName(payInfo.getRoleName())
                .setServerId(payInfo.getServerId())
                .setActual_currency(info.getCurrency())
                .setSubject(payInfo.getSubject())
                .setGoods_title(info.getGoods_title());
        // Logs the full request params with Log.d, which is not gated by Logger's enabled check.
        Log.d("dokisdk_debug","parma="+ GsonUtil.getInstance().toJson(centerToPayParams));

        HttpManager.getInstance().postByRsa(SDKType.SDK_PAY_GET, activity,centerToPayParams, new JsonCallback<BaseBean<CenterToPayBean>>() {
            @Override
            public void onFailure(Throwable t) {
                Logger.getInstance().logDebugIfEnabled("pay error",t.getMessage());
                // -10 marks a transport failure; server rejections below carry the server's own
                // code.
                viewRef.get().onPayFailure(-10, t.getMessage());
            }

            @Override
            public void onResponse(BaseBean<CenterToPayBean> data, String rawData) {
                Logger.getInstance().logDebugIfEnabled("pay rawData",rawData);
                if (data.getCode() == 200) {
                    // 记录服务端订单号与游戏订单号的对应关系
                    SdkState.billnoMap.put(data.getData().getBillno(),payInfo.getBillno());
                    viewRef.get().onData(data.getData());
                    // Runs after the map entry and the view update. AdManager gets the list
                    // entry's currency and the game's bill number, not the server's.
                    AdManager.getInstance().checkout(payInfo.getAmount(), payInfo.getProducatId()
                            ,info.getCurrency(),payInfo.getBillno()
                            ,payInfo.getDescription(),payInfo.getServerId(),payInfo.getPayType());

                } else {
                    viewRef.get().onPayFailure(data.getCode(), data.getMsg());
                }
            }
        });
    }

    /**
     * 以美元下单
     */
    public void payWithCurrency(final Activity activity, final PayInfo payInfo,String payType, String goods_title) {
        // Unlike pay, the pay type and goods title come straight from the caller, the actual
        // amount repeats payInfo's amount, and the actual currency is fixed to "USD". With an
        // amount of 4.99, both amount fields carry 4.99, while the currency field keeps payInfo's
        // value.
        CenterToPayParams centerToPayParams = new CenterToPayParams().setAmount(payInfo.getAmount())
                .setPayChar(payType)
                .setActualAmount(payInfo.getAmount())
                .setBillno(payInfo.getBillno())
                .setCommodityId(payInfo.getProducatId())
                .setExtraInfo(payInfo.getExtrainfo())
                .setCurrency(payInfo.getCurrency())
                .setRoleId(payInfo.getRoleId())
                .setRoleLevel(payInfo.getRoleLevel())
                .setRoleName(payInfo.getRoleName())
                .setServerId(payInfo.getServerId())
                .setActual_currency("USD")
                .setSubject(payInfo.getSubject())
                .setGoods_title(goods_title);
        Log.d("dokisdk_debug","parma="+ GsonUtil.getInstance().toJson(centerToPayParams));

        HttpManager.getInstance().postByRsa(SDKType.SDK_PAY_GET, activity,centerToPayParams, new JsonCallback<BaseBean<CenterToPayBean>>() {
            @Override
            public void onFailure(Throwable t) {
                Logger.getInstance().logDebugIfEnabled("pay error",t.getMessage());
                viewRef.get().onPayFailure(-10, t.getMessage());
            }

            @Override
            public void onResponse(BaseBean<CenterToPayBean> data, String rawData) {
                Logger.getInstance().logDebugIfEnabled("pay rawData",rawData);
                if (data.getCode() == 200) {
                    // 记录服务端订单号与游戏订单号的对应关系
                    SdkState.billnoMap.put(data.getData().getBillno(),payInfo.getBillno());
                    viewRef.get().onData(data.getData());
                    // Checkout is reported in "USD" to match the fixed actual currency.
                    AdManager.getInstance().checkout(payInfo.getAmount(), payInfo.getProducatId()
                            , "USD",payInfo.getBillno()
                            ,payInfo.getDescription(),payInfo.getServerId(),payInfo.getPayType());

                } else {
                    viewRef.get().onPayFailure(data.getCode(), data.getMsg());
                }
            }
        });
    }

    /**
     * // 获取支付类型
     *
     * @param centerArea 区域
     * @param amount     充值金额
     */
    public void getPayTypes(Activity activity,String centerArea, String amount) {

        // Failures here go to onPayTypesFailure, kept apart from order failures on onPayFailure.
        HttpManager.getInstance().postByRsa(SDKType.SDK_PAY_TYPE, activity,new GetPayParams(centerArea, amount), new JsonCallback<BaseBean<GetPayBean>>() {
            @Override
            public void onFailure(Throwable t) {
                viewRef.get().onPayTypesFailure(-10, t.getMessage());
            }

            @Override
            public void onResponse(BaseBean<GetPayBean> data, String rawData) {
                // Only code 200 counts as success; onResultData then gets the list of pay methods.
                if (data.getCode() == 200) {
                    viewRef.get().onResultData(data.getData());
                } else {
                    viewRef.get().onPayTypesFailure(data.getCode(), data.getMsg());
                }
            }
        });
    }


    /**
     * 支付回调
     */
    public void payBack(Activity activity,String requestID, String response, String currency) {
        // requestID and response go into the pay-back params and, unchanged, into the AdManager
        // calls below; currency is used only in the params.
        final PayBackParams payBackParams = new PayBackParams(requestID, response, currency);
        HttpManager.getInstance().postByRsa(SDKType.SDK_PAY_BACK, activity,payBackParams, new JsonCallback<BaseBean<AdBean>>() {
            @Override
            public void onFailure(Throwable t) {
                // Transport failures of the pay-back share onPayFailure and -10 with the order
                // requests.
                viewRef.get().onPayFailure(-10, t.getMessage());
            }

            @Override
            public void onResponse(BaseBean<AdBean> data, String rawData) {
                // The raw reply is logged and handed to AdManager.payResponse before the code is
                // checked, so rejected replies reach it too.
                Log.e("sendGoogs","rawData="+rawData);
                // ad
                AdManager.getInstance().payResponse(rawData,response,requestID);

                if (data.getCode() == 200) {

                    // On success the server message is shown as a tip. Then AdManager.purchase is
                    // sent with "USD", 0L, "wallet" and the reply's first_pay value.
                    viewRef.get().showTip(data.getMsg());

                    // ad
                    AdManager.getInstance().purchase(MiroZaSDK.getInstance().getActivity(),requestID,"","USD",response,"",0L,"wallet","",data.getData().getFirst_pay(),"");
                    // purchaseSev is also sent only when the reply's total is exactly "1"; a total
                    // of "2", an empty string or null skips it.
                    if(!TextUtils.isEmpty(data.getData().getTotal())&&"1".equals(data.getData().getTotal())) {
                        AdManager.getInstance().purchaseSev(MiroZaSDK.getInstance().getActivity(), requestID, "", "USD", response, "", 0L, "wallet", "");
                    }
                } else {
                    // Server rejections go to onPayBackRejected, while network failures use onPayFailure.
                    viewRef.get().onPayBackRejected(data.getCode(), data.getMsg());
                }
            }
        });
    }
}
