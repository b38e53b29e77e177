package cn.thinkingdata.android;

import android.util.Pair;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for ThinkingData's ThinkingAnalyticsSDK: records, where a test can read them, each
 * tracked event with its properties (the super properties merged in, as the real SDK sends
 * them), the user properties, the super properties and the account id given to login. Nothing is
 * sent anywhere.
 */
public class ThinkingAnalyticsSDK {
    private static ThinkingAnalyticsSDK instance;
    private static final List<Pair<String, JSONObject>> trackedEvents = new ArrayList<>();
    private static JSONObject superProperties = new JSONObject();
    private static final JSONObject userProperties = new JSONObject();
    private static String accountId;
    /**
     * A new random id is made per process and never saved, unlike ThinkingData, which keeps the
     * distinct id across launches.
     */
    private final String distinctId = UUID.randomUUID().toString();

    private ThinkingAnalyticsSDK() {
    }

    /** One instance: the SDK has a single project. */
    public static synchronized ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        if (instance == null) {
            instance = new ThinkingAnalyticsSDK();
        }
        return instance;
    }

    /** Test reading: the events tracked so far, oldest first. */
    public static List<Pair<String, JSONObject>> getTrackedEvents() {
        return trackedEvents;
    }

    /** Test reading: the user properties set so far. */
    public static JSONObject getUserProperties() {
        return userProperties;
    }

    /** Test reading: the current super properties. */
    public static JSONObject getSuperProperties() {
        return superProperties;
    }

    /** Test reading: the account id given to login. */
    public static String getAccountId() {
        return accountId;
    }

    /** Third-party sharing needs the partner SDKs' ids, which do not exist here. */
    public void enableThirdPartySharing(int types) {
    }

    public String getDistinctId() {
        return distinctId;
    }

    public void login(String loginId) {
        accountId = loginId;
    }

    public void track(String eventName, JSONObject properties) {
        // Only the super properties are merged in, while ThinkingData also adds its preset
        // properties, such as the event time and device fields.
        JSONObject merged = new JSONObject();
        copy(superProperties, merged, true);
        copy(properties, merged, true);
        trackedEvents.add(Pair.create(eventName, merged));
    }

    public void setSuperProperties(JSONObject properties) {
        JSONObject next = new JSONObject();
        copy(superProperties, next, true);
        copy(properties, next, true);
        superProperties = next;
    }

    public void user_set(JSONObject properties) {
        copy(properties, userProperties, true);
    }

    public void user_setOnce(JSONObject properties) {
        copy(properties, userProperties, false);
    }

    private static void copy(JSONObject from, JSONObject to, boolean overwrite) {
        if (from == null) {
            return;
        }
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            try {
                if (overwrite || !to.has(key)) {
                    to.put(key, from.get(key));
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
