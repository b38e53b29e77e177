/*
 * Sends the SDK's install, login, registration, role and payment events to ThinkingAnalytics
 * (mTaSdk), Firebase Analytics, Facebook App Events and AppsFlyer through one process-wide
 * AdManager. init must run first: it opens the preference file, builds the ThinkingAnalytics,
 * Firebase and Facebook clients, starts AppsFlyer, reads the ThinkingAnalytics distinct id and
 * records first_open once per install. login, register, setRole and logout change shared fields
 * (account_type, last_login_time, mRoleInfo) that later events read. ttPublicParams copies those
 * fields and SdkState into ThinkingAnalytics super properties before most ThinkingAnalytics
 * events. purchase also ends with a server report whose reply can add one more Firebase event.
 */
package com.miroza.plugin.manager;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.miroza.MiroZaSDK;
import com.miroza.SDKCore;
import com.miroza.assistlib.utils.AppProperties;
import com.miroza.baselib.network.JsonCallback;
import com.miroza.baselib.network.NetworkConfig;
import com.miroza.data.RoleInfo;
import com.miroza.e.log.Logger;
import com.miroza.state.SdkState;
import com.miroza.plugin.manager.tool.LoginType;
import com.miroza.plugin.manager.tool.SDKType;
import com.miroza.protocol.bean.AdBean;
import com.miroza.protocol.bean.BaseBean;
import com.miroza.protocol.param.BaseParams;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdManager {
    /**
     * Name of the private SharedPreferences file opened in init; every key below is read from or
     * written to this file.
     */
    private final String dk_ad_info = "dk_ad_info";
    /**
     * Boolean key set once the first_open events have gone out, so they are sent at most once
     * until app data is cleared.
     */
    private final String ad_key = "firstInstall";
    /**
     * Key of the stored first-launch time string, which later launches reload into
     * af_install_time.
     */
    private final String ad_time_key = "time";
    /**
     * Boolean key shared by login and register, so the ThinkingAnalytics "active" event is tracked
     * only on the first of either call.
     */
    private final String ad_first_login = "first_login";
    /**
     * Suffix appended to the uid in register to form the key that stores that user's registration
     * type, e.g. uid "1001" gives "1001reg".
     */
    private final String reg = "reg";
    private final String TAG = AdManager.class.getSimpleName();
    /**
     * Null until init; login and register use it without a check, so they need init to have run
     * first.
     */
    private SharedPreferences spf = null;
    /**
     * First-launch time in the "yyyy-MM-dd HH:mm:ss" form of format; empty until init loads or
     * creates it.
     */
    private String af_install_time = "";
    /**
     * Set from LoginType.getType() by login and register; stays empty before either, and is sent
     * as login_type in super properties and AppsFlyer purchase data.
     */
    private String account_type = "";
    private String reg_type = "";
    /**
     * Latest role passed to setRole and cleared by logout; while null, ttPublicParams sends empty
     * role fields and level 0.
     */
    private RoleInfo mRoleInfo = null;
    /**
     * Null until init. purchase, purchaseSev, checkout and setRole check it; login, register,
     * logCustomEvent and the pay_* methods call it directly and need init first.
     */
    private ThinkingAnalyticsSDK mTaSdk;
    /**
     * Null until init and never checked, so every method that logs to Firebase needs init to have
     * run.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    AppEventsLogger fbLogger;
    /**
     * Read once in init and attached as ta_distinct_id to AppsFlyer and custom events, tying those
     * records to the same ThinkingAnalytics user.
     */
    private String distinctId = "";
    /**
     * Set by login and register; read only by ttUserProp, which writes it at most once per
     * process.
     */
    private String last_login_time = "";
    /**
     * Uses the device's default locale and time zone, so timestamp 0 formats as "1970-01-01
     * 00:00:00" only on a UTC device.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Holder idiom: AdBuilder is loaded on the first call, and JVM class initialization builds
     * INSTANCE exactly once even under concurrent calls.
     */
    public static AdManager getInstance() {
        return AdBuilder.INSTANCE;
    }

    private static class AdBuilder {
        public static final AdManager INSTANCE = new AdManager();
    }

    /**
     * Precondition: currencyAmount must parse as a double. Only the TA block catches a bad value.
     * The Firebase and Facebook steps throw NumberFormatException, and reportPay is never reached.
     * currencyCode is sent as the currency everywhere here, and payType as pay_type.
     */
    public void purchase(Context mCon, String currencyAmount, String productId, String currencyCode, String productName, String subscriptionID, long timestamp, String payType, String serviceId, String firstpay, String paymentOrderId) {
        // The ThinkingAnalytics block sits in its own try, so a failure here drops only the
        // ThinkingAnalytics event and the other three back ends still run.
        if (mTaSdk != null) {
            try {
                // Refreshes super properties from the current role and login state before
                // tracking, so the purchase carries the latest server, role and level.
                ttPublicParams(true);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("price", Double.parseDouble(currencyAmount));
                jsonObject.put("currency", currencyCode);
                jsonObject.put("pay_type", payType);
                jsonObject.put("purchase_time", format.format(new Date(timestamp)));
                jsonObject.put("order_id", subscriptionID);
                // Only the exact string "1" gives true; "0", "true" or null all give false.
                jsonObject.put("firstpay", "1".equals(firstpay));
                jsonObject.put("product_id", productId);
                jsonObject.put("payment_order_id", paymentOrderId);
                // Looks up the caller's order number in SdkState.billnoMap by subscriptionID; a
                // missing or empty entry becomes "".
                jsonObject.put("cp_order_id", TextUtils.isEmpty(SdkState.billnoMap.get(subscriptionID)) ? "" : SdkState.billnoMap.get(subscriptionID));
                jsonObject.put("adid", SDKCore.getInstance().getAdvertisingId());
                mTaSdk.track("purchase", jsonObject);
                Log.e("mTaSdk", "付费=" + jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Firebase gets the amount twice: VALUE as a parsed double, and PRICE and
        // introductory_price as the original string.
        Bundle bundle = new Bundle();
        bundle.putString("pay_type", payType);
        bundle.putString("uid", SdkState.uid);
        bundle.putString("uname", SdkState.uname);
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, Double.parseDouble(currencyAmount));
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, currencyCode);
        bundle.putString(FirebaseAnalytics.Param.QUANTITY, "1");
        bundle.putString(FirebaseAnalytics.Param.AFFILIATION, payType);
        bundle.putString(FirebaseAnalytics.Param.COUPON, productId);
        bundle.putDouble(FirebaseAnalytics.Param.SHIPPING, 0);
        bundle.putDouble(FirebaseAnalytics.Param.TAX, 0);
        bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, subscriptionID);
        bundle.putString(FirebaseAnalytics.Param.PRICE, currencyAmount);
        bundle.putString("product_id", productId);
        bundle.putString("introductory_price", currencyAmount);
        bundle.putString("subscription", productName);
        bundle.putString("orderId", subscriptionID);
        bundle.putString("time", format.format(new Date(timestamp)));
        bundle.putString("channel", AppProperties.getChannel());
        bundle.putString("service_id", serviceId);
        // Firebase's standard PURCHASE event, unlike purchaseSev, which uses a custom event name.
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);
        // Facebook parameters for logPurchase; the amount is also passed separately as a
        // BigDecimal, e.g. "4.99" becomes 4.99.
        Bundle params1 = new Bundle();
        params1.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currencyCode);
        params1.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product");
        params1.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, productId);
        params1.putString(AppEventsConstants.EVENT_PARAM_CONTENT, productName);
        params1.putDouble(AppEventsConstants.EVENT_PARAM_VALUE_TO_SUM, Double.parseDouble(currencyAmount));
        params1.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, 1);
        params1.putString("uid", SdkState.uid);
        params1.putString("service_id", serviceId);
        // Currency.getInstance throws IllegalArgumentException unless currencyCode is an ISO 4217 code
        // such as "USD". The throw also skips the AppsFlyer event and reportPay.
        fbLogger.logPurchase(BigDecimal.valueOf(Double.parseDouble(currencyAmount)), Currency.getInstance(currencyCode), params1);
        // AppsFlyer gets price as a double and af_revenue as the raw string, with time as raw
        // epoch millis beside the formatted purchase_time.
        Map<String, Object> params = new HashMap();
        params.put("pay_type", payType);
        params.put("product_id", productId);
        params.put("firstpay", "1".equals(firstpay));
        params.put("order_id", subscriptionID);
        params.put("login_type", account_type);
        params.put("purchase_time", format.format(new Date(timestamp)));
        params.put("currency", currencyCode);
        params.put("price", Double.parseDouble(currencyAmount));
        params.put("uid", SdkState.uid);
        params.put("uname", SdkState.uname);
        params.put("appid", AppProperties.getJwAppId());
        params.put("channel", AppProperties.getChannel());
        params.put("adid", SDKCore.getInstance().getAdvertisingId());
        params.put("time", timestamp);
        params.put("service_id", serviceId);
        params.put("ta_distinct_id", distinctId); //ta唯一标识
        params.put("af_install_time", af_install_time); //af安装时间，格式yyyy-MM-dd HH:mm:ss，如2022-01-01 23:59:59）
        params.put("af_revenue", currencyAmount); //af收入
        params.put("af_currency", currencyCode); //af货币
        params.put("af_order_id", subscriptionID); //af订单id
        params.put("af_channel", AppProperties.getChannel());
        // AppsFlyer event name is "af_purchase", not the "purchase" name used for
        // ThinkingAnalytics.
        AppsFlyerLib.getInstance().logEvent(mCon, "af_purchase", params);
        Logger.getInstance().logDebug("purchase", "firebase=" + bundle.toString(), "AppFlyer=" + params.toString());
        //通知服务器
        reportPay(currencyCode, currencyAmount);
    }

    /**
     * Sends the same purchase under the name "purchase_sev" to all four back ends, without
     * firstpay or payment_order_id. It does not refresh super properties first, and it does not
     * call reportPay. Facebook uses logEvent rather than logPurchase, so an unknown currency code
     * does not throw here, but a non-numeric amount still throws at the Firebase step.
     */
    public void purchaseSev(Context mCon, String currencyAmount, String productId, String currencyCode, String productName, String subscriptionID, long timestamp, String payType, String serviceId) {
        if (mTaSdk != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                // A parse failure here is caught and skips only the ThinkingAnalytics event.
                jsonObject.put("price", Double.parseDouble(currencyAmount));
                jsonObject.put("currency", currencyCode);
                jsonObject.put("pay_type", payType);
                jsonObject.put("purchase_time", format.format(new Date(timestamp)));
                jsonObject.put("order_id", subscriptionID);
                jsonObject.put("product_id", productId);
                jsonObject.put("cp_order_id", TextUtils.isEmpty(SdkState.billnoMap.get(subscriptionID)) ? "" : SdkState.billnoMap.get(subscriptionID));
                jsonObject.put("adid", SDKCore.getInstance().getAdvertisingId());
                mTaSdk.track("purchase_sev", jsonObject);
                Log.e("mTaSdk", "付费=" + jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("pay_type", payType);
        bundle.putString("uid", SdkState.uid);
        bundle.putString("uname", SdkState.uname);
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, Double.parseDouble(currencyAmount));
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, currencyCode);
        bundle.putString(FirebaseAnalytics.Param.QUANTITY, "1");
        bundle.putString(FirebaseAnalytics.Param.AFFILIATION, payType);
        bundle.putString(FirebaseAnalytics.Param.COUPON, productId);
        bundle.putDouble(FirebaseAnalytics.Param.SHIPPING, 0);
        bundle.putDouble(FirebaseAnalytics.Param.TAX, 0);
        bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, subscriptionID);
        bundle.putString(FirebaseAnalytics.Param.PRICE, currencyAmount);
        bundle.putString("product_id", productId);
        bundle.putString("introductory_price", currencyAmount);
        bundle.putString("subscription", productName);
        bundle.putString("orderId", subscriptionID);
        bundle.putString("time", format.format(new Date(timestamp)));
        bundle.putString("channel", AppProperties.getChannel());
        bundle.putString("service_id", serviceId);
        // Custom event name, so Firebase does not count this as a standard purchase.
        mFirebaseAnalytics.logEvent("purchase_sev", bundle);
        Bundle params1 = new Bundle();
        params1.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currencyCode);
        params1.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product");
        params1.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, productId);
        params1.putString(AppEventsConstants.EVENT_PARAM_CONTENT, productName);
        params1.putDouble(AppEventsConstants.EVENT_PARAM_VALUE_TO_SUM, Double.parseDouble(currencyAmount));
        params1.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, 1);
        params1.putString("uid", SdkState.uid);
        params1.putString("service_id", serviceId);
        // A plain logEvent, so there is no Currency.getInstance check on currencyCode.
        fbLogger.logEvent("purchase_sev", params1);
        Map<String, Object> params = new HashMap();
        params.put("pay_type", payType);
        params.put("product_id", productId);
        params.put("order_id", subscriptionID);
        params.put("login_type", account_type);
        params.put("purchase_time", format.format(new Date(timestamp)));
        params.put("currency", currencyCode);
        params.put("price", Double.parseDouble(currencyAmount));
        params.put("uid", SdkState.uid);
        params.put("uname", SdkState.uname);
        params.put("appid", AppProperties.getJwAppId());
        params.put("channel", AppProperties.getChannel());
        params.put("adid", SDKCore.getInstance().getAdvertisingId());
        params.put("time", timestamp);
        params.put("service_id", serviceId);
        params.put("ta_distinct_id", distinctId); //ta唯一标识
        params.put("af_install_time", af_install_time); //af安装时间，格式yyyy-MM-dd HH:mm:ss，如2022-01-01 23:59:59）
        params.put("af_revenue", currencyAmount); //af收入
        params.put("af_currency", currencyCode); //af货币
        params.put("af_order_id", subscriptionID); //af订单id
        params.put("af_channel", AppProperties.getChannel());
        // Same map shape as purchase without firstpay, logged under "purchase_sev".
        AppsFlyerLib.getInstance().logEvent(mCon, "purchase_sev", params);
        Logger.getInstance().logDebug("purchase_sev", "firebase=" + bundle.toString(), "AppFlyer=" + params.toString());
    }

    /**
     * Posts an RSA request of type SDK_PAY_REPORT_QUERY with null parameters, using the SDK's
     * current activity. currencyCode and price are final so the async callback can read them after
     * purchase has returned.
     */
    private void reportPay(final String currencyCode, final String price) {
        HttpManager.getInstance().postByRsa(SDKType.SDK_PAY_REPORT_QUERY, MiroZaSDK.getInstance().getActivity(), null, new JsonCallback<BaseBean<AdBean>>() {
            @Override
            public void onResponse(BaseBean<AdBean> body, String msg) {
                // Logs to Firebase only when the server's AdBean says isInform; the event name
                // matches purchaseSev's Firebase event. price is parsed again here.
                if (body.getData().isInform()) {
                    Bundle bundle = new Bundle();
                    bundle.putDouble("value", Double.parseDouble(price));
                    bundle.putString("currency", currencyCode);
                    mFirebaseAnalytics.logEvent("purchase_sev", bundle);
                }
            }

            // A failed request is dropped with no retry or log, and no Firebase event is sent.
            @Override
            public void onFailure(Throwable e) {

            }
        });
    }

    /**
     * Only writes adid and the current af_install_time to logcat; neither value is stored.
     */
    public synchronized void setAdid(Context context, String adid) {
        Log.e(TAG, "adid===" + adid);
        Log.e(TAG, "af_install===" + af_install_time);
    }

    public void init(Application application) {
        // Opened first because the install-time lines near the end of init read and write it.
        spf = application.getSharedPreferences(dk_ad_info, Context.MODE_PRIVATE);
        // The ThinkingAnalytics app id and server URL come from AppProperties; sharedInstance
        // returns the client that every later track call uses.
        TDConfig config = TDConfig.getInstance(application, AppProperties.getTaAppId(), AppProperties.getTaServerUrl());
        mTaSdk = ThinkingAnalyticsSDK.sharedInstance(config);
        Log.e("mTaSdk", "id=" + AppProperties.getTaAppId() + "  url=" + AppProperties.getTaServerUrl());
        mTaSdk.enableThirdPartySharing(1);
        // 获取 FirebaseAnalytics 实例
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(application);
        //AppsFlyer
        Logger.getInstance().logDebug("init", "key=" + AppProperties.getAppflyKey());
        // The conversion listener only logs which callback fired; attribution data is not read or
        // stored.
        AppsFlyerLib.getInstance().init(AppProperties.getAppflyKey(), new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {
                Logger.getInstance().logDebug("init", "onConversionDataSuccess=");
            }

            @Override
            public void onAttributionFailure(String s) {
                Logger.getInstance().logDebug("init", "onAttributionFailure=");
            }

            @Override
            public void onConversionDataFail(String s) {
                Logger.getInstance().logDebug("init", "onConversionDataFail=");
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                Logger.getInstance().logDebug("init", "onAppOpenAttribution=");
            }
        }, application);
        // AppsFlyer is started with the same key passed to init; the result is only logged.
        AppsFlyerLib.getInstance().start(application, AppProperties.getAppflyKey(), new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                Logger.getInstance().logDebug("init", "start= af success");
            }

            @Override
            public void onError(int i, @NonNull String s) {
                Logger.getInstance().logDebug("init", "start=onError", i, s);
            }
        });

        // Created before the first-install block below, which logs to Facebook through it.
        fbLogger = AppEventsLogger.newLogger(application);
        //获取distinctId
        distinctId = mTaSdk.getDistinctId();
        Log.e("mTaSdk", "distinctId=" + distinctId);
        NetworkConfig.getInstance().getUserInfo(BaseParams.class).setDistinct_id(distinctId);

        //af
        AppsFlyerLib.getInstance().setCustomerUserId(mTaSdk.getDistinctId());
        // Loads the stored time first so later launches reuse the first-launch value; the branch
        // below replaces it only when the flag is still unset.
        af_install_time = spf.getString(ad_time_key, "");
        // The flag is false on a fresh install or after app data is cleared. The current time is
        // then formatted, stored together with the flag, and sent as first_open to AppsFlyer (as
        // af_install_time) and to Facebook (as install_time).
        if (!spf.getBoolean(ad_key, false)) {
            af_install_time = format.format(new Date(System.currentTimeMillis()));
            // apply writes both values in one asynchronous commit, so the next launch sees the
            // flag and the time together.
            spf.edit().putBoolean(ad_key, true).putString(ad_time_key, af_install_time).apply();
            Map<String, Object> params = new HashMap();
            params.put("ta_distinct_id", distinctId);
            params.put("af_install_time", af_install_time);
            AppsFlyerLib.getInstance().logEvent(application, "first_open", params);
            Bundle params1 = new Bundle();
            params1.putString("install_time", af_install_time);
            params1.putString("ta_distinct_id", distinctId);
            fbLogger.logEvent("first_open", params1);
        }


    }

    /**
     * Sends one event name to all four back ends. Firebase and Facebook get the caller's Bundle
     * unchanged; ThinkingAnalytics and AppsFlyer get a copy with ta_distinct_id added. mTaSdk and
     * mFirebaseAnalytics must already exist.
     */
    public synchronized void logCustomEvent(Context context, @NonNull String event, @NonNull Bundle params) {
        mFirebaseAnalytics.logEvent(event, params);
        fbLogger.logEvent(event, params);
        JSONObject jsonObject = new JSONObject();
        Map<String, Object> params1 = new HashMap();
        // Each key is copied separately; org.json rejects non-finite doubles such as NaN, so such
        // a key is skipped only in the JSON copy and the loop goes on.
        for (String key : params.keySet()) {
            params1.put(key, params.get(key));
            try {
                jsonObject.put(key, params.get(key));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // Written after the copy, so it replaces any ta_distinct_id the caller put in params.
            jsonObject.put("ta_distinct_id", distinctId); //ta唯一标识
        } catch (Exception e) {
            e.printStackTrace();
        }
        params1.put("ta_distinct_id", distinctId); //ta唯一标识

        // Refreshes super properties so the event carries the current login and role fields.
        ttPublicParams(false);
        mTaSdk.track(event, jsonObject);
        AppsFlyerLib.getInstance().logEvent(context, event, params1);
        Logger.getInstance().logDebug(event, "firebase=" + params.toString(), "AppFlyer=" + params1.toString());
    }


    /**
     * Order matters: account_type, the ThinkingAnalytics account id and last_login_time are set
     * before thingingRep, which reads them.
     */
    public void login(Context mCon, LoginType loginType) {
        account_type = loginType.getType();
        // Sets the ThinkingAnalytics account id to SdkState.uid before any event below, so those
        // events are tied to that user.
        mTaSdk.login(SdkState.uid);
        // Seen by ttUserProp only on its first call in the process, so later logins do not change
        // the stored last_login_time.
        last_login_time = format.format(new Date(System.currentTimeMillis()));
        Log.e("adddddddd", "reg_time=" + SdkState.regTime);
        //只在第一次登录上传
        if (!spf.getBoolean(ad_first_login, false)) {
            spf.edit().putBoolean(ad_first_login, true).apply();

            // Type 1 tracks "active"; the empty login type is not used by that case.
            thingingRep(1, "");
        }


        // Type 2 tracks the ThinkingAnalytics "login" event and writes the once-only user
        // properties on the first call.
        thingingRep(2, loginType.getType());


        // The Firebase and Facebook login events carry reg_time from SdkState; only Firebase gets
        // uname.
        Bundle bundle = new Bundle();
        bundle.putString("login_type", loginType.getType());
        bundle.putString("uid", SdkState.uid);
        bundle.putString("uname", SdkState.uname);
        bundle.putString("channel", AppProperties.getChannel());
        bundle.putString("reg_time", SdkState.regTime);
        mFirebaseAnalytics.logEvent("login", bundle);

        Bundle params1 = new Bundle();
        params1.putString("login_type", loginType.getType());
        params1.putString("uid", SdkState.uid);
        params1.putString("channel", AppProperties.getChannel());
        params1.putString("reg_time", SdkState.regTime);
        fbLogger.logEvent("login", params1);

        //af
        Map<String, Object> params = new HashMap();
        params.put("login_type", loginType.getType());
        params.put("reg_type", SdkState.regType);
        params.put("uname", SdkState.uname);
        params.put("uid", SdkState.uid);
        params.put("reg_time", SdkState.regTime);
        params.put("ta_distinct_id", distinctId); //ta唯一标识
        params.put("af_channel", AppProperties.getChannel());

        switch (loginType) {
            case QUICK:

                break;
            case ACCOUNT:

                break;
            case GOOGLE:

                break;
            case FACEBOOK:

                break;
            case VISITOR:

                break;
        }
        AppsFlyerLib.getInstance().logEvent(mCon, "login", params);
        Logger.getInstance().logDebug("login", "firebase=" + bundle.toString(), "AppFlyer=" + params.toString());
    }

    /**
     * Same setup as login, then stores the registration and sends complete_registration and
     * login_success to Firebase, Facebook and AppsFlyer.
     */
    public void register(Context mCon, LoginType loginType) {
        account_type = loginType.getType();
        mTaSdk.login(SdkState.uid);
        last_login_time = format.format(new Date(System.currentTimeMillis()));
        //只在第一次登录上传
        if (!spf.getBoolean(ad_first_login, false)) {
            spf.edit().putBoolean(ad_first_login, true).apply();

            thingingRep(1, "");
        }

        // Stores the registration time in millis under the uid and the login type under the uid
        // plus "reg"; for uid "1001" the keys are "1001" and "1001reg".
        spf.edit().putString(SdkState.uid, System.currentTimeMillis() + "").putString(SdkState.uid + reg, loginType.getType()).apply();
        // Type 3 tracks "register" with the current time as reg_time.
        thingingRep(3, loginType.getType());

        Bundle bundle = new Bundle();

        bundle.putString("reg_type", loginType.getType());
        bundle.putString("uid", SdkState.uid);
        bundle.putString("channel", AppProperties.getChannel());
        bundle.putString("uname", SdkState.uname);
        // The same bundle is logged under both names; Facebook below logs the two names in the
        // opposite order.
        mFirebaseAnalytics.logEvent("complete_registration", bundle);
        mFirebaseAnalytics.logEvent("login_success", bundle);

        Bundle params1 = new Bundle();
        params1.putString("reg_type", loginType.getType());
        params1.putString("uid", SdkState.uid);
        params1.putString("channel", AppProperties.getChannel());
        fbLogger.logEvent("login_success", params1);
        fbLogger.logEvent("complete_registration", params1);

        //af
        Map<String, Object> params = new HashMap();
        // AppsFlyer registration events always send an empty login_type.
        params.put("login_type", "");
        params.put("reg_type", loginType.getType());
        params.put("reg_time", SdkState.regTime);
        params.put("uname", SdkState.uname);
        params.put("uid", SdkState.uid);
        params.put("ta_distinct_id", distinctId); //ta唯一标识
        params.put("af_channel", AppProperties.getChannel());


        AppsFlyerLib.getInstance().logEvent(mCon, "login_success", params);
        AppsFlyerLib.getInstance().logEvent(mCon, "complete_registration", params);//注册
        Logger.getInstance().logDebug("register", "firebase=" + params1.toString(), "AppFlyer=" + params.toString());
    }

    /**
     * Goes through logCustomEvent, so the exit event reaches all four back ends with
     * ta_distinct_id added.
     */
    public void exitPic(Context mCon) {
        Bundle bundle = new Bundle();
        bundle.putString("uid", SdkState.uid);
        bundle.putString("uname", SdkState.uname);
        logCustomEvent(mCon, "exit_pic", bundle);
    }

    /**
     * Clears only the role; account_type, the ThinkingAnalytics account id and the stored flags
     * stay, so later super properties have empty role fields.
     */
    public void logout(Context context) {
        mRoleInfo = null;
    }

    /**
     * Stores the role even when null. For CREATE_ROLE or LEVEL_UP it also writes ThinkingAnalytics
     * user properties; CREATE_ROLE also sends "create_role".
     */
    public void setRole(RoleInfo mRoleInfo) {
        this.mRoleInfo = mRoleInfo;
        if (mTaSdk != null && mRoleInfo != null && (RoleInfo.CREATE_ROLE.equals(mRoleInfo.getSceneId()) || RoleInfo.LEVEL_UP.equals(mRoleInfo.getSceneId()))) {
            try {
                // Writes server and role id as once-only properties on the first qualifying call
                // in the process; a later role or server change does not update them.
                ttAtOnce();
                //设置用户属性
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("role_name", mRoleInfo.getRoleName());
                // Empty level or vip becomes 0, e.g. "" gives 0 and "12" gives 12. A non-numeric
                // value throws NumberFormatException, which this catch does not cover, so it
                // propagates out of setRole.
                jsonObject.put("role_level", TextUtils.isEmpty(mRoleInfo.getRoleLevel()) ? 0 : Integer.parseInt(mRoleInfo.getRoleLevel()));
                jsonObject.put("vip_level", !TextUtils.isEmpty(mRoleInfo.getVip()) ? Integer.parseInt(mRoleInfo.getVip()) : 0);
                // user_set replaces these values on every create or level-up, unlike the once-only
                // properties from ttAtOnce.
                mTaSdk.user_set(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        //创建角色
        if (mTaSdk != null && mRoleInfo != null && RoleInfo.CREATE_ROLE.equals(mRoleInfo.getSceneId())) {
            try {
                // Pushes the new role into super properties before create_role is tracked through
                // logCustomEvent.
                ttPublicParams(true);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("role_create_time", format.format(new Date(System.currentTimeMillis())));
                jsonObject.put("adid", SDKCore.getInstance().getAdvertisingId());
                // create_role goes through logCustomEvent with the SDK's current activity as
                // context, reaching all four back ends.
                Bundle bundle = new Bundle();
                bundle.putString("role_create_time", format.format(new Date(System.currentTimeMillis())));
                bundle.putString("adid", SDKCore.getInstance().getAdvertisingId());
                logCustomEvent(MiroZaSDK.getInstance().getActivity(), "create_role", bundle);
                Log.e("mTaSdk", "创角=" + jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * ThinkingAnalytics only, with no null check, so it needs init first; price stays a string.
     */
    public void payService(String data, String orderId, String price) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", data);
            jsonObject.put("order_id", orderId);
            jsonObject.put("price", price);
            mTaSdk.track("pay_service", jsonObject);
            Log.e("mTaSdk", "应答=" + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same shape and precondition as payService, tracked as "pay_response".
     */
    public void payResponse(String data, String orderId, String price) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", data);
            jsonObject.put("order_id", orderId);
            jsonObject.put("price", price);
            mTaSdk.track("pay_response", jsonObject);
            Log.e("mTaSdk", "应答=" + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * TA only. Requires init like the other pay_* methods. The arguments map to "data", "message"
     * and "error_msg" in that order.
     */
    public void payError(String data, String message, String errorMsg) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", data);
            jsonObject.put("message", message);
            jsonObject.put("error_msg", errorMsg);
            mTaSdk.track("pay_error", jsonObject);
            Log.e("mTaSdk", "支付失败=" + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * ThinkingAnalytics gets "pay_order" and Facebook gets its standard initiated-checkout event;
     * Firebase and AppsFlyer get nothing here.
     */
    public void checkout(String currencyAmount, String productId, String currencyCode, String subscriptionID, String productName, String serviceId, String payType) {

        if (mTaSdk != null) {
            try {
                ttPublicParams(true);
                JSONObject jsonObject = new JSONObject();
                // A bad amount is caught here and skips only the ThinkingAnalytics event.
                jsonObject.put("price", Double.parseDouble(currencyAmount));
                jsonObject.put("currency", currencyCode);
                jsonObject.put("payorrder_time", format.format(new Date(System.currentTimeMillis())));
                jsonObject.put("order_id", subscriptionID);
                jsonObject.put("pay_type", payType);
                jsonObject.put("product_id", productId);
                jsonObject.put("adid", SDKCore.getInstance().getAdvertisingId());
                mTaSdk.track("pay_order", jsonObject);
                Log.e("mTaSdk", "下单=" + jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        Bundle params1 = new Bundle();
        params1.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currencyCode);
        params1.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "default");
        params1.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, 1);
        params1.putInt(AppEventsConstants.EVENT_PARAM_PAYMENT_INFO_AVAILABLE, 1);
        params1.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, productId);
        params1.putString(AppEventsConstants.EVENT_PARAM_ORDER_ID, subscriptionID);
        params1.putString(AppEventsConstants.EVENT_PARAM_CONTENT, productName);
        params1.putString("uid", SdkState.uid);
        params1.putString("service_id", serviceId);
        // The same parse is outside any try, so a non-numeric amount throws here after the
        // ThinkingAnalytics event has already been sent.
        params1.putDouble("_valueToSum", Double.parseDouble(currencyAmount));
        fbLogger.logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, params1);
    }

    /**
     * Builds the super properties attached to every later ThinkingAnalytics event from
     * AppProperties, SdkState, account_type and mRoleInfo. The pay totals are always 0. Any
     * exception is swallowed, so the previous super properties stay in place.
     */
    private void ttPublicParams(boolean is_change) {
        try {
            String server = "";
            String server_name = "";
            String role_id = "";
            String role_name = "";
            String level = "";
            String vip = "";
            // With no role, the server and role fields stay "" and the levels become 0.
            if (mRoleInfo != null) {
                server = mRoleInfo.getServerId();
                server_name = mRoleInfo.getServerName();
                role_id = mRoleInfo.getRoleid();
                role_name = mRoleInfo.getRoleName();
                level = mRoleInfo.getRoleLevel();
                vip = mRoleInfo.getVip();
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appid", AppProperties.getJwAppId());
            jsonObject.put("channel", AppProperties.getChannel());
            jsonObject.put("login_type", account_type);
            jsonObject.put("uid", SdkState.uid);
            jsonObject.put("uname", SdkState.uname);
            // The server id is stored under the key "sever", the same key ttAtOnce uses.
            jsonObject.put("sever", server);
            jsonObject.put("server_name", server_name);
            jsonObject.put("role_id", role_id);
            jsonObject.put("role_name", role_name);
            jsonObject.put("total_pay_num", 0);
            jsonObject.put("total_pay_amount", 0);
            jsonObject.put("reg_time", SdkState.regTime);
            jsonObject.put("reg_type", SdkState.regType);
            // "" gives 0 and "7" gives 7; a non-numeric level throws before setSuperProperties, so
            // the catch below skips the whole update.
            jsonObject.put("role_level", TextUtils.isEmpty(level) ? 0 : Integer.parseInt(level));
            jsonObject.put("vip_level", (!TextUtils.isEmpty(vip)) ? Integer.parseInt(vip) : 0);
            Log.e("mTaSdk", "ttPublicParams=" + jsonObject.toString());

            mTaSdk.setSuperProperties(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Once-per-process guards for ttUserProp and ttAtOnce; nothing resets them to false.
     */
    private boolean userCall = false;
    private boolean roleCall = false;

    /**
     * Only the first call in the process writes; its values, including last_login_time, come from
     * the login or register that triggered it.
     */
    private synchronized void ttUserProp() {
        if (userCall) return;
        userCall = true;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("reg_time", SdkState.regTime);
            jsonObject.put("reg_type", SdkState.regType);
            jsonObject.put("uid", SdkState.uid);
            jsonObject.put("uname", SdkState.uname);
            jsonObject.put("appid", AppProperties.getJwAppId());
            jsonObject.put("channel", AppProperties.getChannel());
            jsonObject.put("last_login_time", last_login_time);
            mTaSdk.user_setOnce(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes super properties, then tracks by type: 1 is "active", 2 is "login", 3 is
     * "register". Any other type only refreshes the super properties. Each event includes the
     * advertising id.
     */
    private synchronized void thingingRep(int type, String login_type) {
        try {
            ttPublicParams(false);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("adid", SDKCore.getInstance().getAdvertisingId());
            switch (type) {
                case 1://激活
                    // install_time is the current time, not the stored af_install_time.
                    jsonObject.put("install_time", format.format(new Date(System.currentTimeMillis())));
                    mTaSdk.track("active", jsonObject);
                    Log.e("mTaSdk", "激活=" + jsonObject.toString());
                    break;
                case 2://登录
                    // Runs before the login track, so the once-only user properties exist by the
                    // time the first login event is sent.
                    ttUserProp();
                    jsonObject.put("login_type", account_type);
                    jsonObject.put("login_time", format.format(new Date(System.currentTimeMillis())));
                    Log.e("mTaSdk", "登录=" + jsonObject.toString());
                    mTaSdk.track("login", jsonObject);
                    break;
                case 3: //注册
                    ttUserProp();
                    jsonObject.put("login_type", account_type);
                    jsonObject.put("reg_type", SdkState.regType);
                    // reg_time here is the current formatted time, while the super property
                    // reg_time comes from SdkState.
                    jsonObject.put("reg_time", format.format(new Date(System.currentTimeMillis())));
                    Log.e("mTaSdk", "注册=" + jsonObject.toString());
                    mTaSdk.track("register", jsonObject);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads mRoleInfo without a null check; its only caller, setRole, checks that the role is
     * non-null before calling it.
     */
    private synchronized void ttAtOnce() {
        if (roleCall) return;
        roleCall = true;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sever", mRoleInfo.getServerId());
            jsonObject.put("server_name", mRoleInfo.getServerName());
            jsonObject.put("role_id", mRoleInfo.getRoleid());
            mTaSdk.user_setOnce(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
