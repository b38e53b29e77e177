package com.appsflyer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for AppsFlyer 6.x's AppsFlyerLib: records the events and the customer user id it is
 * given where a test can read them. There is no attribution service here, so no conversion data
 * ever arrives; start reports success once the dev key from init is known, else error 41.
 */
public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private static final List<Pair<String, Map<String, Object>>> loggedEvents = new ArrayList<>();
    private static String customerUserId;
    private String devKey;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /** Test reading: the events logged so far, oldest first, with copies of their values. */
    public static List<Pair<String, Map<String, Object>>> getLoggedEvents() {
        return loggedEvents;
    }

    /** Test reading: the last id given to setCustomerUserId. */
    public static String getCustomerUserId() {
        return customerUserId;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        return this;
    }

    public void start(Context context, String devKey, AppsFlyerRequestListener listener) {
        boolean hasKey = devKey != null && !devKey.isEmpty() && devKey.equals(this.devKey);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (hasKey) {
                listener.onSuccess();
            } else {
                listener.onError(41, "No dev key");
            }
        });
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        loggedEvents.add(Pair.create(eventName, eventValues == null ? new HashMap<>() : new HashMap<>(eventValues)));
    }
}
