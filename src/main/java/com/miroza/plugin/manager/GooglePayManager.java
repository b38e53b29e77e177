/*
 * Runs in-app purchases through the Play Billing library and reports each step to the SDK's own
 * server through HttpManager.postByRsa. googlePlay first asks the server for an order
 * (SDK_PAY_GET) and stores the returned order data in instance fields. startPay then looks up the
 * product and launches the billing flow, and the PurchasesUpdatedListener built in
 * createBillingClient caches each bought purchase, acknowledges it and passes it to
 * notifyToService. On server code 200, notifyToService consumes the purchase and records the order
 * id in a persisted success list. A NEED_QUERY flag in SharedPreferences and a ten-second
 * CountDownTimer drive a later history query that consumes leftover purchases and posts them to
 * SDK_PAY_HISTORY_QUERY; init (or payResume) must run first, because startPay and the query
 * methods use billingClient without creating it.
 */
package com.miroza.plugin.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.miroza.MiroZaSDK;
import com.miroza.assistlib.utils.GsonUtil;
import com.miroza.assistlib.utils.BytesEncoder;
import com.miroza.baselib.network.JsonCallback;
import com.miroza.data.LPDetailsInfo;
import com.miroza.data.PayInfo;
import com.miroza.e.log.Logger;
import com.miroza.state.SdkState;
import com.miroza.listener.BKInf;
import com.miroza.listener.BKListener;
import com.miroza.plugin.manager.tool.SDKType;
import com.miroza.protocol.bean.AdBean;
import com.miroza.protocol.bean.BaseBean;
import com.miroza.protocol.bean.CenterToPayBean;
import com.miroza.protocol.bean.GetPayBean;
import com.miroza.protocol.bean.PayCacheBean;
import com.miroza.protocol.param.CenterToPayParams;
import com.miroza.protocol.param.PayBackParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>描述：Google支付处理管理类</p>
 */
public class GooglePayManager {
    private final String TAG = "GooglePayManager";
    /**
     * Name of the private SharedPreferences file that holds the pending purchase cache, the
     * success id list and the NEED_QUERY flag.
     */
    private final String EXNAME = "miroza_pay_err_info";
    /**
     * Key for the encoded PayCacheBean of a purchase still waiting for server confirmation:
     * written just before notifyToService, cleared on server code 200, replayed by
     * checkUnconfirmed during init.
     */
    private final String KEY1 = "unconfirmed_order";
    /**
     * Key for the successIds list, stored as one string with "IBOKEI" after each id.
     */
    private final String SID = "success_id";
    /**
     * Boolean key set to true after a billing flow launches and back to false once a result
     * arrives; checkPayHistory and mTimer read it to decide whether a history query is needed.
     */
    private final String NEED_QUERY = "need_query";
    private final String KEY2 = "not_consumed_order";
    //分隔符
    private final String separator = "&&";
    private boolean connectSuc = false;
    //google基础付款类
    private BillingClient billingClient;
    //查询支付订单类
    private BillingClient queryBillingClient;
    /**
     * Lazily built by preRegister and kept apart from billingClient, so its purchase callbacks
     * never reach the main payment listener.
     */
    private BillingClient preBillingClient;
    //基础支付连接状态监听
    private BillingClientStateListener mBillingClientStateListener;
    //历史支付连接状态监听
    private BillingClientStateListener mtHistoryStateListener;
    //支付google订单id
    private String googlePayId = "GP0";
    //支付金额
    private String amount = "";
    //自己订单
    private String orderId = "STID";
    //商品
    private String shopId = "";
    //货币单位
    private String currency = "";
    //商品
    private String productId = "";
    //商品名称，描述
    private String subscription = "";
    //区服
    private String serverId = "";
    /**
     * Stays null until createSharedP runs; every cache helper returns early while it is null.
     */
    private SharedPreferences preferences;
    /**
     * Order ids the server has accepted, newest first; notifyToService checks it so the AdManager
     * reports fire only once per order. getSuccessIds keeps at most 8 entries when loading.
     */
    private List<String> successIds;
    /**
     * True while mTimer counts down; startPay refuses new payments while it is set, and the result
     * handlers end it early by calling mTimer.onFinish directly.
     */
    private boolean timeRunning = false;
    /**
     * Time of the last notifyToService call that got through, used for its 3000 ms guard; it
     * starts at 0, so the first call always passes.
     */
    private long curTime = 0L;


    /**
     * 确认订单
     *
     * @param purchase
     */
    private void acknowledgePurchase(Purchase purchase) {
        // The acknowledge result is only logged and never retried; this uses billingClient, so
        // createBillingClient must have run first.
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken()).build();
        /* 确认购买监听 */
        AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    //支付确认成功
                    Log.i(TAG, "Acknowledge purchase success");
                } else {
                    //处理购买确认失败。
                    Log.i(TAG, "Acknowledge purchase failed," +
                            "code=" + billingResult.getResponseCode() + ",\n" +
                            "errorMsg=" + billingResult.getDebugMessage());
                }
            }
        };
        billingClient.acknowledgePurchase(params, listener);
    }

    /**
     * Serializes obj with Gson, turns the JSON into bytes and stores the BytesEncoder.encode
     * string; checkUnconfirmed reverses this with decode and then fromJson. apply writes in the
     * background.
     */
    private void addCache(String key, Object obj) {
        if (preferences == null) {
            return;
        }
        preferences.edit().putString(key, BytesEncoder.encode(GsonUtil.getInstance().toJson(obj).getBytes())).apply();
    }

    /**
     * 检查未消耗订单并重新尝试处理
     */
    private void checkUnconfirmed() {
        if (preferences == null) {
            return;
        }
        // An empty default means nothing is cached. A cached bean is resent with back=false, so
        // the game gets no pay callback and NEED_QUERY and the timer stay untouched.
        String data = preferences.getString(KEY1, "");
        if (!TextUtils.isEmpty(data)) {
            PayCacheBean bean = GsonUtil.getInstance().fromJson(BytesEncoder.decode(data), PayCacheBean.class);
            // This call sets curTime, so a purchase notification arriving within 3000 ms
            // afterwards is dropped by notifyToService's guard.
            notifyToService(false, bean.getPurchase(), bean.getAmount(), bean.getOrderId(), bean.getShopId());
        }
    }

    private void clearCache(String key) {
        if (preferences == null) {
            return;
        }
        // Clears by storing an empty string instead of removing the key; checkUnconfirmed treats
        // the empty string as no entry.
        preferences.edit().putString(key, "").apply();
    }

    /**
     * 消耗购买
     *
     * @param purchase
     */
    private void consumePuchase(Purchase purchase) {
        //消费支付
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken()).build();
        // Consuming lets the same product be bought again; the outcome is only logged.
        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                Log.e(TAG, "onConsumeResponse, code=" + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    //支付消耗成功
                    Log.e(TAG, "onConsumeResponse,code=BillingResponseCode.OK");
                } else {
                    //支付消耗失败
                    Log.e(TAG, "onConsumeResponse=getDebugMessage==" + billingResult.getDebugMessage());
                }
            }
        });
    }

    private void createBillingClient(Context mContext) {
        // Only one main client is ever built; later calls, including from mTimer.onFinish, reuse
        // it.
        if (billingClient != null) {
            return;
        }
        billingClient = BillingClient.newBuilder(mContext)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
                        // Failure path for a cancelled or failed flow or a null list. It clears
                        // NEED_QUERY, ends the timer early, posts the current orderId to
                        // SDK_ORDER_ERR without purchase data and reports "failed" to the game.
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null) {
                            setPayHistory(MiroZaSDK.getInstance().getActivity(), false);
                            // Because NEED_QUERY was just set to false, the direct onFinish call
                            // only resets timeRunning and starts no history query.
                            if (timeRunning && mTimer != null) {
                                mTimer.onFinish();
                            }
                            notifyToServiceWithErr(null, "", orderId, "");
                            payFailed("failed");
                            Log.e(TAG, "orderId=" + orderId);
                        } else {
                            // Each purchase is handled on its own, so a list holding one PURCHASED
                            // and one pending entry runs both the success path and the failure
                            // path.
                            for (Purchase purchase : list) {
                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    // 支付完成后，缓存订单并通知后台发货
                                    googlePayId = purchase.getOrderId();
                                    Log.e(TAG, "Purchase success, ");
                                    if (!purchase.isAcknowledged()) {
                                        acknowledgePurchase(purchase);
                                    }
                                    // Cached before the server call so that, if the app dies
                                    // before the answer arrives, checkUnconfirmed resends it on
                                    // the next init.
                                    addCache(KEY1, new PayCacheBean(amount, orderId, shopId, purchase));
                                    // back=true means the game is told the outcome and NEED_QUERY
                                    // and the timer are cleared on the server response.
                                    notifyToService(true, purchase, amount, orderId, shopId);
                                } else {
                                    // Pending or unspecified states are treated like a failed
                                    // purchase.
                                    setPayHistory(MiroZaSDK.getInstance().getActivity(), false);
                                    if (timeRunning && mTimer != null) {
                                        mTimer.onFinish();
                                    }
                                    notifyToServiceWithErr(null, "", orderId, "");
                                    payFailed("failed");
                                }
                            }
                        }
                    }
                }).enablePendingPurchases().build();
    }

    /**
     * 创建支付状态连接监听器。
     */
    private synchronized void createBillingClientStateListener(Activity mActivity) {
        // The listener is created once and reused by every init call to startConnection.
        if (mBillingClientStateListener != null) {
            return;
        }
        mBillingClientStateListener = new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                Log.e(TAG, "onBillingServiceDisconnected=======");
            }

            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // 连接完成，可以发起查询
                Log.e(TAG, "onBillingSetupFinished=======BillingResult=");
                // The automatic history query is skipped while mTimer is counting down, and runs
                // only when SdkState.queryHistoryOnConnect is set.
                if (!timeRunning && SdkState.queryHistoryOnConnect) {
                    queryAndConsumePurchase(false);
                }
            }
        };
    }

    private synchronized void createHistoryStateListener(Activity mActivity) {
        if (mtHistoryStateListener != null) {
            return;
        }
        // Unlike the main listener, this one starts queryAndConsumePurchase on every setup
        // callback without checking the response code or timeRunning.
        mtHistoryStateListener = new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                Log.e(TAG, "history onBillingServiceDisconnected=======");
            }

            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // 连接完成，可以发起查询
                Log.e(TAG, "history onBillingSetupFinished=======BillingResult=");
                queryAndConsumePurchase(true);
            }
        };
    }

    /**
     * 初始化本地存储并读取已成功的订单id
     */
    private void createSharedP(Context context) {
        // Only the first call builds preferences and loads successIds; contexts passed later are
        // ignored.
        if (preferences != null) {
            return;
        }
        preferences = context.getSharedPreferences(EXNAME, Context.MODE_PRIVATE);
        getSuccessIds();
    }

    private void notifyHistoryToService(List<String> historyJsons) {
        // Each raw purchase JSON is wrapped as {"purchase": json, "type": "google"}; a
        // JSONException skips only that item, and an empty input still posts "[]".
        JSONArray purchases = new JSONArray();
        for (String json : historyJsons) {
            //数组，他也是支付的原始json内容，需要后台验证
            try {
                JSONObject obj = new JSONObject();
                obj.put("purchase", json);
                obj.put("type", "google");
                purchases.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Amount, order id and shop id are blank because these purchases are not tied to the
        // current order; the array travels BytesEncoder-encoded in the purchase field.
        PayBackParams payParams = new PayBackParams("", "", "",
                BytesEncoder.encode(purchases.toString().getBytes()),
                PayBackParams.PayType.GOOGLE);
        // The server reply is only logged; nothing is retried or cleared from here.
        HttpManager.getInstance().postByRsa(SDKType.SDK_PAY_HISTORY_QUERY,
                MiroZaSDK.getInstance().getActivity(), payParams, new JsonCallback<BaseBean<Object>>() {
                    @Override
                    public void onFailure(Throwable e) {
                        Log.e(TAG, "history ttt=" + e.getMessage());
                    }

                    @Override
                    public void onResponse(BaseBean<Object> baseBean, String json) {
                        Log.e(TAG, "history rrr=" + json);
                    }
                });
    }

    /**
     * Duration and interval are both 10000 ms, so the timer only serves as a ten-second delay
     * before onFinish.
     */
    private CountDownTimer mTimer = new CountDownTimer(10000, 10000) {
        @Override
        public void onTick(long l) {
        }

        @Override
        public void onFinish() {
            timeRunning = false;
            // If NEED_QUERY is still true ten seconds after checkPayHistory started the timer, no
            // purchase result has come in. The flag is then cleared and the history listener is
            // connected so past purchases get queried, consumed and reported.
            boolean needQuery = getNeedQuery(MiroZaSDK.getInstance().getActivity());
            if (needQuery) {
                setPayHistory(MiroZaSDK.getInstance().getActivity(), false);
                if (billingClient == null) {
                    createBillingClient(MiroZaSDK.getInstance().getActivity());
                }
                createHistoryStateListener(MiroZaSDK.getInstance().getActivity());
                billingClient.startConnection(mtHistoryStateListener);
            }
        }
    };

    /**
     * 支付完成后通知自己服务器处理订单,并通知到第三方销售平台
     *
     * @param purchase
     */
    private void notifyToService(boolean back, Purchase purchase, String
            orderAmount, String orderID, String orderShopId) {
        // Calls within 3000 ms of the last accepted one are dropped entirely, server post
        // included; for example, a second call 2 s after the first does nothing.
        if (System.currentTimeMillis() - curTime < 3000l) {
            return;
        }
        curTime = System.currentTimeMillis();
        // The AdManager report runs only for a non-empty order id that is not in successIds, so a
        // resend of an already accepted order skips it.
        if (!TextUtils.isEmpty(orderID) && !successIds.contains(orderID)) {
            //支付检查
            AdManager.getInstance().payService(GsonUtil.getInstance().toJson(purchase), orderId, amount);
        }
        Log.e(TAG, GsonUtil.getInstance().toJson(purchase));
        // Posts the amount, order id, shop id and encoded Gson form of the purchase to
        // SDK_PAY_BACK.
        PayBackParams payParams = new PayBackParams(orderAmount, orderID, orderShopId,
                BytesEncoder.encode(GsonUtil.getInstance().toJson(purchase).getBytes()),
                PayBackParams.PayType.GOOGLE);
        HttpManager.getInstance().postByRsa(SDKType.SDK_PAY_BACK, MiroZaSDK.getInstance().getActivity(),
                payParams, new JsonCallback<BaseBean<AdBean>>() {
                    @Override
                    public void onResponse(BaseBean<AdBean> baseBean, String json) {
                        Log.e(TAG, "rrr=" + json);
                        if (!TextUtils.isEmpty(orderID) && !successIds.contains(orderID)) {
                            //结果返回
                            AdManager.getInstance().payResponse(json, orderId, amount);
                        }
                        // For a live payment, NEED_QUERY and the timer are cleared on any server
                        // response, whether success or not.
                        if (back) {
                            setPayHistory(MiroZaSDK.getInstance().getActivity(), false);
                            if (timeRunning && mTimer != null) {
                                mTimer.onFinish();
                            }
                        }
                        // Code 200 clears the cache, consumes the purchase and tells the game it
                        // succeeded with the server message. For orders not yet seen it sends
                        // AdManager.purchase, and also purchaseSev when the response total is "1";
                        // finally it records the id so later resends skip these reports.
                        if (baseBean.getCode() == 200) {
                            clearCache(KEY1);
                            // 处理订单，消耗商品ID
                            consumePuchase(purchase);
                            if (back) {// 通知游戏发货，并需要返回原因。
                                SDKManager.getInstance().callForPay(baseBean.getMsg(), true);
                            }
                            if (!TextUtils.isEmpty(orderID) && !successIds.contains(orderID)) {
                                // 上报支付完成事件
                                AdManager.getInstance().purchase(MiroZaSDK.getInstance().getActivity(),
                                        amount, productId, currency, orderId, subscription,
                                        purchase.getPurchaseTime(), "google", serverId,
                                        baseBean.getData().getFirst_pay(),
                                        googlePayId);
                                if (!TextUtils.isEmpty(baseBean.getData().getTotal()) && "1".equals(baseBean.getData().getTotal())) {
                                    // 上报支付完成事件
                                    AdManager.getInstance().purchaseSev(MiroZaSDK.getInstance().getActivity(),
                                            amount, productId, currency, orderId, subscription,
                                            purchase.getPurchaseTime(), "google", serverId);
                                }
                            }
                            // The id is inserted at the head of successIds and the whole list is
                            // persisted.
                            addSuccessId(orderID);
                        } else {
                            // Any other code leaves the KEY1 cache in place for checkUnconfirmed
                            // to resend, posts the purchase details to SDK_ORDER_ERR and reports
                            // failure to the game only for a live payment.
                            if (!TextUtils.isEmpty(orderID) && !successIds.contains(orderID)) {
                                //结果返回
                                AdManager.getInstance().payError(json, "code=" + baseBean.getCode(), "");
                            }
                            notifyToServiceWithErr(purchase, orderAmount, orderID, orderShopId);
                            if (back) {// 通知游戏未发货，并需要返回原因。
                                payFailed(baseBean.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // A network failure is handled like a rejected order, and for a live
                        // payment it also clears NEED_QUERY and ends the timer.
                        if (!TextUtils.isEmpty(orderID) && !successIds.contains(orderID)) {
                            //结果返回
                            AdManager.getInstance().payError(GsonUtil.getInstance().toJson(payParams), "", throwable.getMessage());
                        }
                        notifyToServiceWithErr(purchase, orderAmount, orderID, orderShopId);
                        Log.e(TAG, "ttt=" + throwable.getMessage());
                        if (back) {// 通知游戏未发货，并需要返回原因。
                            payFailed(throwable.getMessage());
                            setPayHistory(MiroZaSDK.getInstance().getActivity(), false);
                            if (timeRunning && mTimer != null) {
                                mTimer.onFinish();
                            }
                        }
                    }
                });
    }

    /**
     * 通知服务器支付失败后的数据
     */
    private void notifyToServiceWithErr(Purchase purchase, String amount, String orderId, String shopId) {
        // The parameters shadow the fields of the same names. Without a purchase only the order id
        // is sent; with one, the same fields as SDK_PAY_BACK are sent.
        PayBackParams payParams = purchase == null ? new PayBackParams(orderId, PayBackParams.PayType.GOOGLE) :
                new PayBackParams(amount, orderId, shopId,
                        BytesEncoder.encode(GsonUtil.getInstance().toJson(purchase).getBytes()),
                        PayBackParams.PayType.GOOGLE);
        HttpManager.getInstance().postByRsa(SDKType.SDK_ORDER_ERR, MiroZaSDK.getInstance().getActivity(),
                payParams, new JsonCallback<BaseBean<Object>>() {
                    @Override
                    public void onFailure(Throwable e) {
                        Log.e(TAG, "err=" + e.getMessage());
                    }

                    @Override
                    public void onResponse(BaseBean<Object> baseBean, String json) {
                        Log.e(TAG, "err suc=" + json);
                    }
                });
    }

    /**
     * 查询未消耗的订单信息
     * 如果支付后app没有消耗支付内容，则需要消耗订单，并通知自己服务器进行订单处理
     */
    private void query() {
        // Does nothing until init has built billingClient; otherwise it lists the INAPP purchases
        // the user currently owns.
        if (billingClient != null) {
            billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP,
                    new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                            // An empty result means no purchase is left unconsumed, so nothing is
                            // reported.
                            if (list == null || list.size() < 1) {
                                //当前并没有未完成订单
                                return;
                            }
                            List<String> historyJsons = new ArrayList<>();
                            for (Purchase purchase : list) {
                                Log.e(TAG, "===query=1212====");
                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    Log.e(TAG, "===query=====" + purchase.getOriginalJson());
                                    // Skips the purchase whose order id the current flow already
                                    // reported through notifyToService.
                                    if (!googlePayId.equals(purchase.getOrderId())) {
                                        //历史支付完成订单
                                        historyJsons.add(purchase.getOriginalJson());
                                    }
                                    if (purchase.isAcknowledged()) {
                                        acknowledgePurchase(purchase);
                                    }
                                    // Every PURCHASED item is consumed here whatever the server
                                    // later says about the history post.
                                    consumePuchase(purchase);
                                }
                            }
                            // Posts to the history endpoint only when at least one purchase other
                            // than the current one was found.
                            if (historyJsons.size() > 0) {
                                notifyHistoryToService(historyJsons);
                            }
                        }
                    });
        }
    }

    /**
     * 查询和消耗订单
     * 查询历史订单信息
     *
     * @param history
     */
    private void queryAndConsumePurchase(boolean history) {
        // Reads the INAPP purchase history; the history argument is not used inside this method.
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                    List<String> historyJsons = new ArrayList<>();
                    for (PurchaseHistoryRecord purchaseHistoryRecord : list) {
                        //将订单数据转成Purchase获取更多信息
                        try {
                            // Rebuilds a Purchase from the record's JSON and signature so its
                            // state and acknowledgement flag can be read; malformed JSON throws
                            // JSONException and skips only that record.
                            Purchase purchase = new Purchase(purchaseHistoryRecord.getOriginalJson(), purchaseHistoryRecord.getSignature());
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                //最多上报4笔
                                if (historyJsons.size() < 4) {
                                    historyJsons.add(purchase.getOriginalJson());
                                }
                                if (!purchase.isAcknowledged()) {
                                    acknowledgePurchase(purchase);
                                }
                                // 消耗历史订单
                                consumePuchase(purchase);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    //发货处理
                    notifyHistoryToService(historyJsons);
                }
            }
        });
    }

    /**
     * 启动支付流程
     */
    private void startPay(Activity activity, String product) {
        // While the history countdown runs, a new payment is refused and the game receives
        // "close".
        if (timeRunning) {
            payFailed("close");
            return;
        }
        List<String> skuList = new ArrayList<>();
        //设置product id为商品id
        skuList.add(product);
        // Queries a single INAPP product; the loop below launches one billing flow per returned
        // SkuDetails.
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        Log.e(TAG, "querySkuDetailsAsync=getResponseCode==" +
                                billingResult.getResponseCode());
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            Log.e(TAG, "querySkuDetailsAsync=getResponseCode==" +
                                    billingResult.getResponseCode() + ",skuDetailsList.size=" + skuDetailsList.size());
                            if (skuDetailsList.size() > 0) {
                                for (SkuDetails skuDetails : skuDetailsList) {
                                    //这里就是去SkuDetails中的数据
                                    Log.e(TAG, "Sku=" + skuDetails.getSku() + ",price=" +
                                            skuDetails.getPrice());
                                    Log.e(TAG, "skuDetails=" + GsonUtil.getInstance().toJson(skuDetails));
                                    //将从谷歌平台检索到的sku对象的参数传递给 skuDetails
                                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                            .setSkuDetails(skuDetails)
                                            //自己的订单号，方便查询
                                            .setObfuscatedAccountId(orderId)
                                            .build();
                                    //发起google ui 付款界面
                                    BillingResult mBillingResult = billingClient.launchBillingFlow(activity, flowParams);
                                    // NEED_QUERY is stored as true only when the flow launched,
                                    // marking a payment whose result is still outstanding for
                                    // checkPayHistory.
                                    boolean needQuery = true;
                                    //判断返回的状态码是否成功
                                    if (mBillingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        Log.e(TAG, "成功启动google UI界面");
                                    } else {
                                        needQuery = false;
                                        notifyToServiceWithErr(null, "", orderId, "");
                                        Log.e(TAG, "LaunchBillingFlow Fail," +
                                                "code=" + mBillingResult.getResponseCode());
                                    }
                                    setPayHistory(activity, needQuery);
                                }
                            } else {
                                // An empty list means Play does not know the product, so the order
                                // is reported as an error and the game is told it failed.
                                notifyToServiceWithErr(null, "", orderId, "");
                                payFailed(billingResult.getDebugMessage());
                                Log.e(TAG, "skuDetailsList is empty.");
                            }
                        } else {
                            //处理获取数据失败。
                            notifyToServiceWithErr(null, "", orderId, "");
                            payFailed(billingResult.getDebugMessage());
                            Log.e(TAG, "Get SkuDetails Failed,Msg=" + billingResult.getDebugMessage());
                        }
                    }
                });
    }

    /**
     * Returns without saving while preferences or successIds is not loaded. The list is written
     * back in full with "IBOKEI" after each id: with [B] and A added, the stored string is
     * "AIBOKEIBIBOKEI". split drops the trailing empty piece on reload, and trimming to 8 happens
     * only in getSuccessIds.
     */
    public void addSuccessId(String orderID) {
        if (successIds == null || preferences == null) {
            return;
        }
        successIds.add(0, orderID);
        StringBuilder data = new StringBuilder();
        for (String s : successIds) {
            data.append(s).append("IBOKEI");
        }
        preferences.edit().putString(SID, data.toString()).apply();
    }

    public void clearSuccessId() {

    }

    /**
     * Starts the ten-second timer only when NEED_QUERY is set and the timer is not already
     * running. It reads the flag through MiroZaSDK's activity rather than the argument; any
     * exception resets timeRunning so later payments are not blocked.
     */
    public synchronized void checkPayHistory(Activity activity) {
        try {
            boolean needQuery = getNeedQuery(MiroZaSDK.getInstance().getActivity());
            if (needQuery) {
                if (timeRunning) {
                    return;
                }
                timeRunning = true;
                mTimer.start();
            }
        } catch (Exception e) {
            timeRunning = false;
            e.printStackTrace();
        }
    }

    public boolean getNeedQuery(Activity mActivity) {
        // Builds preferences on first use, so this works even before init; it returns false when
        // preferences could not be created.
        createSharedP(mActivity);
        if (preferences == null) {
            return false;
        }
        return preferences.getBoolean(NEED_QUERY, false);
    }

    public void getSuccessIds() {
        // successIds is reset to an empty list even when preferences is null, so later contains
        // calls find nothing.
        successIds = new ArrayList<>();
        if (preferences == null) {
            return;
        }
        String ids = preferences.getString(SID, "");
        if (!TextUtils.isEmpty(ids)) {
            String[] strs = ids.split("IBOKEI");
            int index = 0;
            for (String s : strs) {
                // With more than 8 stored ids, the first 8 are kept and written back and the rest
                // are dropped; because addSuccessId prepends, these are the newest. For 10 ids,
                // indices 0–7 are kept and the loop stops at index 8.
                if (index >= 8) {
                    // 只保留前8个id并回写
                    StringBuilder data = new StringBuilder();
                    for (String s2 : successIds) {
                        if (!TextUtils.isEmpty(s2)) {
                            data.append(s2).append("IBOKEI");
                        }
                    }
                    preferences.edit().putString(SID, data.toString()).apply();
                    break;
                }
                successIds.add(s);
                index++;
            }
        }
    }

    public void googlePlay(PayInfo mPI, GetPayBean.PayList mPL) {
        // Resets googlePayId before each payment so a stale id from the last purchase is not
        // reported, and records currency, description and product id for the later purchase
        // reports.
        googlePayId = "GP0";
        currency = mPI.getCurrency();
        subscription = mPI.getDescription();
        productId = mPI.getProducatId();
        // Mixes the game's PayInfo with the chosen PayList entry, which supplies the channel, the
        // actual amount and the actual currency.
        CenterToPayParams params = new CenterToPayParams()
                .setAmount(mPI.getAmount())
                //支付渠道
                .setPayChar(mPL.getPaytype())
                //实际支付金额
                .setActualAmount(mPL.getMoney())
                //游戏生成订单号
                .setBillno(mPI.getBillno())
                //商品ID
                .setCommodityId(mPI.getProducatId())
                //其他参数
                .setExtraInfo(mPI.getExtrainfo())
                .setCurrency(mPI.getCurrency())
                .setRoleId(mPI.getRoleId())
                .setRoleLevel(mPI.getRoleLevel())
                .setRoleName(mPI.getRoleName())
                .setServerId(mPI.getServerId())
                .setActual_currency(mPL.getCurrency())//实际币种
                .setSubject(mPI.getSubject())//商品名称，描述
                .setGoods_title(mPL.getGoods_title());//商品名称，描述;
        Log.d("dokisdk_debug", "parma=" + GsonUtil.getInstance().toJson(params));
        HttpManager.getInstance().postByRsa(SDKType.SDK_PAY_GET,
                MiroZaSDK.getInstance().getActivity(), params, new JsonCallback<BaseBean<CenterToPayBean>>() {
                    @Override
                    public void onFailure(Throwable e) {
                        Logger.getInstance().logDebugIfEnabled("pay error", e.getMessage());
                        payFailed(e.getMessage());
                    }

                    @Override
                    public void onResponse(BaseBean<CenterToPayBean> baseBean, String json) {
                        Logger.getInstance().logDebugIfEnabled("pay rawData", json);
                        // Only a 200 reply stores the order fields that the purchase listener and
                        // notifyToService later read, so a payment must pass through here before
                        // startPay.
                        if (baseBean.getCode() == 200) {
                            //存储支付金额
                            amount = mPI.getAmount();
                            //存储自己的支付id
                            orderId = baseBean.getData().getBillno();
                            //存储商品id
                            shopId = mPI.getProducatId();
                            //区服
                            serverId = mPI.getServerId();
                            // Maps the server's order id to the game's own bill number.
                            SdkState.billnoMap.put(orderId, mPI.getBillno());
                            //先给支付检查
                            AdManager.getInstance().checkout(amount, shopId, mPL.getCurrency(), orderId, mPI.getDescription(), serverId, mPI.getPayType());
                            // Uses the SDK's current activity, not an argument; startPay needs
                            // billingClient to exist already.
                            startPay(MiroZaSDK.getInstance().getActivity(), mPI.getProducatId());
                        } else {
                            payFailed(baseBean.getMsg());
                        }
                    }
                });
    }

    public void init(Activity mActivity) {
        // Order matters: preferences first so checkUnconfirmed can read the cache, then the client
        // and listener, which startConnection needs. checkUnconfirmed runs before the connection
        // is set up.
        createSharedP(mActivity);
        //初始化支付引导
        createBillingClient(mActivity);
        //初始化支付连接监听器
        createBillingClientStateListener(mActivity);
        //开始检查是否有未消耗订单
        checkUnconfirmed();
        //开始连接
        billingClient.startConnection(mBillingClientStateListener);
    }

    /**
     * 用户退出游戏时销毁支付对象
     */
    public void payDestory() {
        // Ends both connections and cancels the timer; the client fields keep their objects, so
        // createBillingClient will not rebuild billingClient later.
        if (billingClient != null) {
            billingClient.endConnection();
        }
        if (queryBillingClient != null) {
            queryBillingClient.endConnection();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    public void payFailed(String msg) {
        // Every failure path reaches the game through SDKManager.callForPay with false.
        SDKManager.getInstance().callForPay(msg, false);
    }

    /**
     * 用户回到游戏
     */
    public void payResume(Activity mActivity) {
        // When no client exists, init starts the connection asynchronously, and query is delayed 3
        // s to give it time to connect; otherwise query runs at once.
        if (billingClient == null) {
            init(mActivity);
            new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    query();
                }
            }.start();
        } else {
            query();
        }
    }

    //预注册支付
    public void preRegister(Activity mActivity, BKListener listener) {
        // Uses its own client, built once, and starts a new connection on every call; the setup
        // response code is not checked before querying owned purchases.
        if (preBillingClient == null) {
            preBillingClient = BillingClient.newBuilder(mActivity).
                    setListener(new PurchasesUpdatedListener() {
                        @Override
                        public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
                            Log.e("preRegister", "订单， onPurchasesUpdated=");
                        }
                    }).enablePendingPurchases().build();
        }
        Log.e("preRegister", "订单， preRegister=");
        preBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                preBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP,
                        new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                                // With nothing owned, the caller gets one onFail.
                                if (list == null || list.size() < 1) {
                                    //当前并没有未完成订单
                                    listener.onFail("failed");
                                    return;
                                }
                                // The listener is called once per purchase: each PURCHASED item
                                // gets onSuccess or onFail after its consume, each other item gets
                                // onFail. Two purchased items therefore produce two onSuccess
                                // calls.
                                for (Purchase purchase : list) {
                                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                        Log.e("preRegister", "有未消耗订单， purchase=" + GsonUtil.getInstance().toJson(purchase));
                                        //消费支付
                                        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                                                .setPurchaseToken(purchase.getPurchaseToken()).build();
                                        preBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                                            @Override
                                            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                    //支付消耗成功
                                                    listener.onSuccess(GsonUtil.getInstance().toJson(purchase));
                                                    Log.e("preRegister", "消耗成功， purchase=" + GsonUtil.getInstance().toJson(purchase));
                                                    return;
                                                }
                                                listener.onFail("failed");
                                                Log.e("preRegister", "消耗失败， purchase=" + billingResult.getResponseCode());
                                            }
                                        });
                                    } else {
                                        listener.onFail("failed");
                                        Log.e("preRegister", "消耗订单， PurchaseState=" + purchase.getPurchaseState());
                                    }
                                }
                            }
                        });
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A lost connection also reports "failed", possibly after purchase callbacks have
                // already run.
                listener.onFail("failed");
            }
        });
    }

    //查询本地产品
    public void queryLocalGoods(Activity mActivity, List<String> productIds, BKInf<List<LPDetailsInfo>> listener) {
        // A null or empty id list fails at once without touching billing.
        if (productIds == null || productIds.size() < 1) {
            Logger.getInstance().logDebugIfEnabled("查询本地化商品失败， productIds参数异常！");
            listener.onFail("查询本地化商品失败， productIds 参数异常！");
            return;
        }
        // The lookup client is built once and reconnected on each call; it never starts a
        // purchase, so its purchase listener is empty.
        if (queryBillingClient == null) {
            queryBillingClient = BillingClient.newBuilder(mActivity).
                    setListener(new PurchasesUpdatedListener() {
                        @Override
                        public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {

                        }
                    }).enablePendingPurchases().build();
        }
        queryBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                listener.onFail("onBillingServiceDisconnected");
            }

            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                List<LPDetailsInfo> lpis = new ArrayList<>();
                SkuDetailsParams.Builder lp = SkuDetailsParams.newBuilder();
                lp.setSkusList(productIds).setType(BillingClient.SkuType.INAPP);
                queryBillingClient.querySkuDetailsAsync(lp.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (skuDetailsList.size() > 0) {
                                for (SkuDetails skuDetails : skuDetailsList) {
                                    // For TWD, "$" in the price string becomes "NT$", e.g.
                                    // "$30.00" becomes "NT$30.00"; other currencies keep Play's
                                    // string.
                                    LPDetailsInfo info = new LPDetailsInfo()
                                            .setPrice("TWD".equals(skuDetails.getPriceCurrencyCode())
                                                    ? skuDetails.getPrice().replace("$", "NT$") : skuDetails.getPrice())
                                            .setTitle(skuDetails.getTitle())
                                            .setType(skuDetails.getType())
                                            .setPriceCurrencyCode(skuDetails.getPriceCurrencyCode())
                                            .setDescription(skuDetails.getDescription())
                                            .setPriceAmountMicros(skuDetails.getPriceAmountMicros())
                                            .setProductId(skuDetails.getSku());
                                    lpis.add(info);
                                    Log.e(TAG, "LPDetailsInfo=" + GsonUtil.getInstance().toJson(info));
                                }
                                // The listener gets all products in one call.
                                listener.onSuccess(lpis, "success");
                            } else {
                                listener.onFail("skuDetailsList is empty");
                                Log.e(TAG, "skuDetailsList is empty.");
                            }
                        } else {
                            //处理获取数据失败。
                            notifyToServiceWithErr(null, "", orderId, "");
                            listener.onFail(billingResult.getDebugMessage());
                            Log.e(TAG, "Get SkuDetails Failed,Msg=" + billingResult.getDebugMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * Synchronized like checkPayHistory, so the flag write and the timer start do not interleave;
     * apply updates the in-memory value at once and the file later.
     */
    public synchronized void setPayHistory(Activity mActivity, boolean needQuery) {
        createSharedP(mActivity);
        if (preferences == null) {
            return;
        }
        preferences.edit().putBoolean(NEED_QUERY, needQuery).apply();
    }

    //单例模式内部类
    private static class PayBuilder {
        /**
         * Holder idiom: the instance is created on the first getInstance call, and JVM class
         * initialization makes that creation happen only once.
         */
        public static final GooglePayManager INSTANCE = new GooglePayManager();
    }

    public static GooglePayManager getInstance() {
        return PayBuilder.INSTANCE;
    }
}
