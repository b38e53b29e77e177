/*
 * Runs a OneStore payment end to end: connect to the store, re-report or query earlier purchases,
 * have the game server create an order, launch the store purchase, then report it to the server
 * and consume it. onPlaceOrder fills the shared fields amount, orderId, shopId, serverId,
 * currency, productId, subscription and productTime once the server accepts an order, and
 * payResult and notifyToService read them later. A successful purchase stays cached in
 * SharedPreferences under KEY1 until the server confirms it, so a report that failed is re-sent
 * when the next payment connects. Outcomes reach the game through SDKManager.callForPay.
 */
package com.miroza.plugin.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.miroza.MiroZaSDK;
import com.miroza.assistlib.utils.BytesEncoder;
import com.miroza.assistlib.utils.GsonUtil;
import com.miroza.assistlib.utils.AppProperties;
import com.miroza.baselib.network.JsonCallback;
import com.miroza.data.PayInfo;
import com.miroza.state.SdkState;
import com.miroza.plugin.listener.OneStoreInitInf;
import com.miroza.plugin.manager.tool.SDKType;
import com.miroza.protocol.bean.AdBean;
import com.miroza.protocol.bean.BaseBean;
import com.miroza.protocol.bean.CenterToPayBean;
import com.miroza.protocol.bean.GetPayBean;
import com.miroza.protocol.bean.PayCacheBean;
import com.miroza.protocol.param.CenterToPayParams;
import com.miroza.protocol.param.PayBackParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OneStorePayManager {
    private final String TAG = "OneStorePayManager";

    /**
     * Name of the private SharedPreferences file that createSharedP opens.
     */
    private final String EXNAME = "one_pay_err_info";
    /**
     * Holds one encoded PayCacheBean JSON for the latest purchase the server has not yet
     * confirmed; clearCache empties it after a 200 reply.
     */
    private final String KEY1 = "one_unconfirmed_order";
    private final String KEY2 = "one_not_consumed_order";
    private SharedPreferences preferences;
    //当前支付的金额
    private String amount = "";
    //当前支付对应平台订单号
    private String orderId = "";
    //当前支付对应支付道具ID
    private String shopId = "";

    /**
     * Copied from PayInfo in onPlaceOrder and passed to AdManager.purchase after the server
     * confirms a payment.
     */
    private String currency = "";
    private String productId = "";
    private String subscription = "";
    private String serverId ="";

    /**
     * Wall-clock milliseconds when the server accepted the current order; sent along with
     * AdManager.purchase.
     */
    private long productTime = 0;

    /**
     * Holder class: INSTANCE is built once, on the first getInstance call, through JVM class
     * initialization.
     */
    private static class PayBuilder{
        public static final OneStorePayManager INSTANCE = new OneStorePayManager();
    }

    public static OneStorePayManager getInstance() {
        return PayBuilder.INSTANCE;
    }

    /**
     * The host activity must call this so the store library's purchase flow receives its activity
     * results.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("anndndndndnd", "================");
        OneStoreManagerInf.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Entry point for one payment. Preferences are opened first so that checkUnconfirmed and
     * addCache have a store to read and write. The store connection is then set up with the public
     * key from AppProperties. On a successful setup, pending reports are handled before the new
     * order is placed.
     */
    public void oneStorePlay(Activity activity, PayInfo payInfo, GetPayBean.PayList payList){
        createSharedP(activity);
        OneStoreManagerInf.getInstance().init(activity, AppProperties.getValue("onestore_public_key"), new OneStoreInitInf() {
            @Override
            public void onSetupFinished(boolean status, String msg) {
                if(status){
                    checkUnconfirmed();
                    onPlaceOrder(payInfo, payList);
                }
            }

            @Override
            public void onServiceDisconnected() {
                payFailed("");
            }

            @Override
            public void payResult(boolean ok, String json) {
                if(ok){
                    Log.e("ddddgegeg", "payResult json="+json);
                    addCache(KEY1, new PayCacheBean(amount, orderId, shopId, json));
                    notifyToService(true, json, amount, orderId, shopId);
                }else{
                    payFailed(json);
                }
            }

            @Override
            public void noticeHistoryToServer(List<String> itemList) {
                notifyHistoryToService(itemList);
            }
        });
    }

    /**
     * 查看缓存支付是否已经通知服务端订苟状态
     */
    private void checkUnconfirmed(){
        // Without preferences there is no cache to read, so neither the replay nor the purchase
        // query runs.
        if(preferences ==null){
            return;
        }
        String cacheInfo = preferences.getString(KEY1, "");
        // A cached entry is reported with ok false, so its result is not sent to the game as a new
        // payment. The store's existing purchases are queried only when no entry is cached.
        if(!TextUtils.isEmpty(cacheInfo)){
            cacheInfo = BytesEncoder.decode(cacheInfo);
            PayCacheBean payCacheBean = GsonUtil.getInstance().fromJson(cacheInfo, PayCacheBean.class);
            notifyToService(false, payCacheBean.getExtra(), payCacheBean.getAmount(), payCacheBean.getOrderId(), payCacheBean.getShopId());
        }else{
            OneStoreManagerInf.getInstance().queryPurchasesAsync();
        }
    }

    /**
     * Asks the server to create an order. The request combines the game's PayInfo (price, billno,
     * role, server) with the chosen PayList channel (pay type, actual money and currency). The
     * shared fields are set, and the store purchase is launched with the server's billno as order
     * id, only on code 200. Any other code, or a network failure, ends the payment through
     * payFailed with the server or exception message.
     */
    public void onPlaceOrder(PayInfo payInfo, GetPayBean.PayList payList){
        currency = payInfo.getCurrency();
        subscription = payInfo.getDescription();
        productId = payInfo.getProducatId();
        CenterToPayParams centerToPayParams = new CenterToPayParams()
                .setAmount(payInfo.getAmount())
                .setPayChar(payList.getPaytype())
                .setActualAmount(payList.getMoney())
                .setBillno(payInfo.getBillno())
                .setCommodityId(payInfo.getProducatId())
                .setExtraInfo(payInfo.getExtrainfo())
                .setCurrency(payInfo.getCurrency())
                .setRoleId(payInfo.getRoleId())
                .setRoleLevel(payInfo.getRoleLevel())
                .setRoleName(payInfo.getRoleName())
                .setServerId(payInfo.getServerId())
                .setActual_currency(payList.getCurrency())
                .setSubject(payInfo.getSubject())
                .setGoods_title(payList.getGoods_title());
        Log.d("dokisdk_debug", "parma=" + GsonUtil.getInstance().toJson(centerToPayParams));
        HttpManager.getInstance().postByRsa(SDKType.SDK_PAY_GET, MiroZaSDK.getInstance().getActivity(), centerToPayParams, new JsonCallback<BaseBean<CenterToPayBean>>() {
            @Override
            public void onFailure(Throwable t) {
                Log.e(TAG, "oneStorePlay=onFailure="+t.getMessage());
                payFailed(t.getMessage());
            }

            @Override
            public void onResponse(BaseBean<CenterToPayBean> dataBean, String jsonString) {
                Log.e(TAG, "oneStorePlay="+GsonUtil.getInstance().toJson(dataBean));
                if(dataBean.getCode() == 200){
                    amount = payInfo.getAmount();
                    orderId = dataBean.getData().getBillno();
                    shopId = payInfo.getProducatId();
                    serverId = payInfo.getServerId();
                    productTime = System.currentTimeMillis();
                    // Maps the server's billno to the game's own billno for later lookup.
                    SdkState.billnoMap.put(orderId, payInfo.getBillno());

                    // Checkout is reported in the payment channel's currency from payList, not in
                    // PayInfo's currency.
                    AdManager.getInstance().checkout(amount, shopId, payList.getCurrency(),
                            orderId, payInfo.getDescription(),serverId, payInfo.getPayType());

                    OneStoreManagerInf.getInstance().oneStorePlay(MiroZaSDK.getInstance().getActivity(),
                            payInfo.getProducatId(), orderId);
                }else{
                    payFailed(dataBean.getMsg());
                }
            }
        });
    }

    /**
     * Reports one purchase to the server, with extra (the store JSON) encoded by BytesEncoder. The
     * amount, orderId and shopId parameters hide the fields of the same name, which is why the
     * AdManager call reaches the fields through OneStorePayManager.this. ok is true for a fresh
     * purchase and false for a cached replay. Only a fresh purchase triggers the game's success
     * callback or a network-failure report.
     */
    private void notifyToService(boolean ok, String extra, String amount, String orderId, String shopId){
        PayBackParams payBackParams = new PayBackParams(amount, orderId, shopId, BytesEncoder.encode(extra.getBytes()), PayBackParams.PayType.ONESTORE);
        HttpManager.getInstance().postByRsa(SDKType.SDK_PAY_BACK, MiroZaSDK.getInstance().getActivity(), payBackParams, new JsonCallback<BaseBean<AdBean>>() {
            @Override
            public void onFailure(Throwable t) {
                Log.e(TAG, "ttt="+t.getMessage());
                // The purchase is consumed even when the report fails, while the KEY1 cache is
                // kept so the report can be retried on the next payment.
                OneStoreManagerInf.getInstance().consumePuchase();
                if(ok){
                    payFailed(t. getMessage());
                }
            }
            @Override
            public void onResponse(BaseBean<AdBean> dataBean, String jsonString) {
                Log.e(TAG, "rrr="+jsonString);
                if(dataBean.getCode() == 200){
                    // Emptying KEY1 stops checkUnconfirmed from re-sending this purchase.
                    clearCache(KEY1);
                    if(ok){
                        SDKManager.getInstance().callForPay(dataBean.getMsg(), true);
                    }
                    AdManager.getInstance().purchase(MiroZaSDK.getInstance().getActivity(),OneStorePayManager.this.amount
                            , productId, currency, OneStorePayManager.this.orderId, subscription,productTime
                            , "One Store",serverId, dataBean.getData().getFirst_pay(), "");
                }else{
                    // A non-200 reply reports failure to the game for both fresh and replayed
                    // purchases.
                    payFailed(dataBean.getMsg());
                }
                // Runs after either reply code, so the purchase is consumed whether or not the
                // server accepted it.
                OneStoreManagerInf.getInstance().consumePuchase();
            }
        });
    }

    /**
     * 历史漏单查询
     */
    private void notifyHistoryToService(List<String> itemList){
        // Wraps each purchase string as an object with purchase and type onestore, so two items
        // give a two-element array and an empty list gives an empty array. A JSONException drops
        // only the item that caused it.
        JSONArray jsonArray = new JSONArray();
        for(String item: itemList){
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("purchase", item);
                jsonObject.put("type", "onestore");
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Amount, order and product are left empty; the purchases travel only in the encoded
        // array. The reply is only logged: nothing is cached, consumed or reported to the game.
        PayBackParams payBackParams = new PayBackParams("", "", "", BytesEncoder.encode(jsonArray.toString().getBytes()), PayBackParams.PayType.ONESTORE);
        HttpManager.getInstance().postByRsa(SDKType.SDK_PAY_HISTORY_QUERY, MiroZaSDK.getInstance().getActivity(), payBackParams, new JsonCallback<BaseBean<Object>>() {
            @Override
            public void onFailure(Throwable t) {
                Log.e(TAG, "history ttt="+t.getMessage());
            }

            @Override
            public void onResponse(BaseBean<Object> dataBean, String jsonString) {
                Log.e(TAG, "history rrr="+jsonString);
            }
        });
    }

    /**
     * msg may be an empty string, as on a store disconnect, or an exception message, which can be
     * null.
     */
    public void payFailed(String msg){
        SDKManager.getInstance().callForPay(msg, false);
    }

    /**
     * Opened only once; later calls return early and keep the first instance.
     */
    private void createSharedP(Context context){
        if(preferences!=null){
            return;
        }
        preferences = context.getSharedPreferences(EXNAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores value as Gson JSON encoded by BytesEncoder, the form checkUnconfirmed decodes. A new
     * entry overwrites the previous one under the same key.
     */
    private void addCache(String key, Object value){
        if(preferences==null){
            return;
        }
        String cache = GsonUtil.getInstance().toJson(value);
        preferences.edit().putString(key, BytesEncoder.encode(cache.getBytes())).apply();
    }

    private void clearCache(String key){
        if(preferences==null){
            return;
        }
        // Writes an empty string instead of removing the key; checkUnconfirmed treats an empty
        // value as no pending purchase.
        preferences.edit().putString(key,"").apply();
    }

    /**
     * Delegates to OneStoreManagerInf; oneStorePlay calls init again for each payment.
     */
    public void payDestory(){
        OneStoreManagerInf.getInstance().payDestory();
    }
}
