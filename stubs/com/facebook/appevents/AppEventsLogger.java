package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

/**
 * Stand-in for Facebook's AppEventsLogger: records each logged event where a test can read it. A
 * purchase is logged as the real one logs it: "fb_mobile_purchase" with the amount under
 * "_valueToSum" and the currency code under "fb_currency".
 */
public class AppEventsLogger {
    /**
     * Static and handed out as-is by getLoggedEvents, so all loggers share it; the SDK instead
     * queues events and sends them to its servers.
     */
    private static final List<Pair<String, Bundle>> loggedEvents = new ArrayList<>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /** Test reading: the events logged so far by every logger, oldest first, with copies of their parameters. */
    public static List<Pair<String, Bundle>> getLoggedEvents() {
        return loggedEvents;
    }

    public void logEvent(String eventName, Bundle parameters) {
        loggedEvents.add(Pair.create(eventName, parameters == null ? new Bundle() : new Bundle(parameters)));
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        Bundle bundle = parameters == null ? new Bundle() : new Bundle(parameters);
        bundle.putDouble(AppEventsConstants.EVENT_PARAM_VALUE_TO_SUM, purchaseAmount.doubleValue());
        bundle.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency.getCurrencyCode());
        loggedEvents.add(Pair.create("fb_mobile_purchase", bundle));
    }
}
