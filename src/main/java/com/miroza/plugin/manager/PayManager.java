/*
 * Tracks payment orders so the server can confirm their outcome after a delay, even if the app
 * restarts in between. newestPay saves each new order both in map and in a preferences string.
 * payResult then waits 15 seconds on a new thread and calls queryResultFromServer, which sends the
 * order ids and, for each returned item, clears the stored entry and routes it to paySuccess or
 * payFail. cacheQuery replays whatever is still stored, rebuilding map entries through toJson. The
 * singleton, its preferences handle and map are static, and the first getInstance call sets them
 * up together.
 */
package com.miroza.plugin.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.miroza.MiroZaSDK;
import com.miroza.assistlib.utils.BytesEncoder;
import com.miroza.assistlib.utils.GsonUtil;
import com.miroza.baselib.network.JsonCallback;
import com.miroza.state.SdkState;
import com.miroza.data.PayInfo;
import com.miroza.plugin.manager.tool.SDKType;
import com.miroza.protocol.bean.BaseBean;
import com.miroza.protocol.param.PayParam;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {
    static PayManager payManager;
    static final String TAG = "PayManager";
    static SharedPreferences sharedata;
    static final String filename = "pay_list_billno";
    /**
     * Preferences key for pending orders, stored as entries of the form id||PayInfo-json, each
     * ending with &&.
     */
    final String keyCache = "cacheOrderid";
    /**
     * Last order id passed to newestPay; the same id again is ignored, while a different id
     * replaces it.
     */
    private String cOrderId = "";
    /**
     * Order id to PayInfo, read by paySuccess to report the purchase. newestPay and toJson fill it
     * from stored entries, and remove empties it per id.
     */
    static Map<String, PayInfo> map;

    private PayManager() {
    }

    private String getData(String key) {
        return sharedata.getString(key, "");
    }

    /**
     * The first call needs MiroZaSDK's activity to open the preferences file. That first call also
     * creates map. This method is not synchronized.
     */
    public static PayManager getInstance() {
        if (payManager == null) {
            payManager = new PayManager();
            sharedata = MiroZaSDK.getInstance().getActivity().getSharedPreferences(filename, Context.MODE_PRIVATE);
            map = new HashMap<>();
        }
        return payManager;
    }

    /**
     * Tells the pay listener only when is is true. An empty orderid, as passed after a failed or
     * non-200 request, leaves map untouched.
     */
    private void payFail(String orderid, boolean is) {
        if (is) {
            SDKManager.getInstance().callForPay("fail", false);
        }

        if (!TextUtils.isEmpty(orderid)) {
            remove(orderid);
        }
    }

    /**
     * Each call starts its own thread, and the 15 second sleep gives the server time before the
     * query. An interrupt during the sleep skips the query entirely.
     */
    private void payResult(String orderNo, boolean isCurrent) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(15 * 1000);
                    queryResultFromServer(toJson(orderNo), isCurrent);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Notifies the pay listener only when is is true. It reports the purchase only if map still
     * holds a PayInfo for orderid, and total equal to "1" adds a second report through
     * purchaseSev.
     */
    private void paySuccess(String orderid, String ffpay, boolean is, String total) {
        Log.e(TAG, "paySuccess=" + orderid);
        Log.e(TAG, "paySuccess=" + (map.get(orderid) != null));
        if (is) {
            SDKManager.getInstance().callForPay("success", true);
        }
        if (!TextUtils.isEmpty(orderid) && map.get(orderid) != null) {
            PayInfo payInfo = map.get(orderid);
            AdManager.getInstance().purchase(MiroZaSDK.getInstance().getActivity(), payInfo.getAmount(), payInfo.getProducatId(), payInfo.getCurrency(), orderid, payInfo.getDescription(), System.currentTimeMillis(), payInfo.getPayType(), payInfo.getServerId(), ffpay, "");
            if (!TextUtils.isEmpty(total) && "1".equals(total)) {
                AdManager.getInstance().purchaseSev(MiroZaSDK.getInstance().getActivity(), payInfo.getAmount(), payInfo.getProducatId(), payInfo.getCurrency(), orderid, payInfo.getDescription(), System.currentTimeMillis(), payInfo.getPayType(), payInfo.getServerId());
            }
            remove(orderid);
        }
    }

    private void remove(String orderid) {
        Iterator<String> it = map.keySet().iterator();
        while (it.hasNext()) {
            if (it.next().equals(orderid)) {
                it.remove();
            }
        }
    }

    /**
     * Rewrites the stored string without any &&-terminated entry that contains value as a
     * substring. Example: A1||{..}&&B2||{..}&& with value A1 becomes B2||{..}&&. An empty value is
     * contained in every entry, so the key is cleared.
     */
    private void removeData(String key, String value) {
        String data = getData(key);
        if (TextUtils.isEmpty(data)) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        String[] split = data.split("&&");
        for (String s : split) {
            if (s.contains(value)) {
            } else {
                builder.append(s);
                builder.append("&&");
            }
        }
        SharedPreferences.Editor edit = sharedata.edit();
        edit.putString(key, builder.toString());
        edit.apply();
    }

    /**
     * Appends one entry, value||json-of-payInfo&&, to the existing string, so entries build up
     * until removeData drops them.
     */
    private void saveData(String key, String value, PayInfo payInfo) {
        SharedPreferences.Editor edit = sharedata.edit();
        StringBuilder builder = new StringBuilder();
        String data = getData(key);
        if (!TextUtils.isEmpty(data)) {
            builder.append(data);
        }
        builder.append(value).append("||").append(GsonUtil.getInstance().toJson(payInfo)).append("&&");
        edit.putString(key, builder.toString());
        edit.apply();
    }

    /**
     * Builds the JSON array sent as ord. A value without && is one bare order id, so A1 gives
     * [{"oid":"A1"}]. Otherwise it is the stored string: each non-empty entry must contain ||. The
     * text before || becomes oid, and the text after it is parsed back into a PayInfo and put into
     * map, so cached orders can still be reported.
     */
    private String toJson(String value) {
        JSONArray array = new JSONArray();
        if (!value.contains("&&")) {
            try {
                JSONObject object = new JSONObject();
                object.put("oid", value);
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            String[] split = value.split("&&");
            for (String s : split) {
                if (!TextUtils.isEmpty(s)) {
                    try {
                        String key = s.substring(0, s.indexOf("||"));
                        JSONObject object = new JSONObject();
                        object.put("oid", key);
                        PayInfo payInfo;
                        String json = s.substring(s.indexOf("||") + 2);
                        payInfo = GsonUtil.getInstance().fromJson(json, PayInfo.class);
                        map.put(key, payInfo);
                        array.put(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return array.toString();
    }

    public void cacheOrderid() {
        try {
            cacheQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the whole stored string, not a single id, and false, so results for cached orders
     * never reach the pay listener.
     */
    public void cacheQuery() {
        String data = getData(keyCache);
        if (!TextUtils.isEmpty(data)) {
            payResult(data, false);
        }
    }


    /**
     * Synchronized so the duplicate check and the cOrderId update happen together. The order is
     * saved before the delayed query, so it survives if the process ends during the 15 second
     * wait.
     */
    public synchronized void newestPay(String orderNo, PayInfo payInfo, boolean is) {
        if (cOrderId.equals(orderNo)) {
            return;
        }
        cOrderId = orderNo;
        saveData(keyCache, orderNo, payInfo);
        map.put(orderNo, payInfo);
        payResult(orderNo, is);
    }

    /**
     * Runs on the payResult thread and needs a login bean, because its token goes into the
     * request. The JSON array is encoded with BytesEncoder before it is sent.
     */
    public void queryResultFromServer(final String ordarray, final boolean is) {
        final String ord = BytesEncoder.encode(ordarray.getBytes());
        final PayParam payParam = new PayParam();
        payParam.setAppid(SdkState.appId);
        payParam.setToken(SDKManager.getInstance().getLoginBean().getToken());
        payParam.setOrd(ord);
        HttpManager.getInstance().postByRsa(SDKType.SDK_QUERY_ORDER, MiroZaSDK.getInstance().getActivity(), payParam, new JsonCallback<BaseBean<List<Object>>>() {
            @Override
            public void onResponse(BaseBean<List<Object>> response, String rawData) {
                Log.e(TAG, "onResponse=" + rawData);
                AdManager.getInstance().payResponse(rawData, ordarray, "more");
                if (response.getCode() == 200) {
                    List<Object> data = response.getData();
                    for (Object listItem : data) {
                        try {
                            Log.e(TAG, "toJson=" + GsonUtil.getInstance().toJson(listItem));
                            JSONObject object = new JSONObject(GsonUtil.getInstance().toJson(listItem));
                            // The stored entry is removed before the result is handled, so an
                            // order the server has answered is not queried again on the next
                            // replay.
                            removeData(keyCache, object.optString("order_id"));
                            if (object.optBoolean("status")) {
                                paySuccess(object.optString("order_id"), object.optString("first_pay"), is, object.optString("total"));
                            } else {
                                AdManager.getInstance().payError(rawData, "code=" + response.getCode(), "");
                                payFail(object.optString("order_id"), is);
                            }
                            remove(object.optString("order_id"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    AdManager.getInstance().payError(rawData, "code=" + response.getCode(), "");
                    // A non-200 code, like a transport failure, carries no order id, so only the
                    // listener is told and the stored entries stay for the next replay.
                    payFail("", is);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                AdManager.getInstance().payError(GsonUtil.getInstance().toJson(payParam), "", t.getMessage());
                Log.e(TAG, "onFailure=" + t.getMessage());
                payFail("", is);
            }
        });
    }
}
