/*
 * Fills one static Properties table from an asset in init, and answers every lookup through
 * getValue, where a system property prefixed "miroza." overrides the file. Each getter is a fixed
 * key passed to getValue. init must run before the first getter; until then every lookup gives
 * null unless the matching system property is set.
 */
package com.miroza.assistlib.utils;

import android.app.Application;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The app's settings, loaded once from the miroza.properties asset. A JVM system property
 * "miroza.&lt;key&gt;" wins over the file's value, so a run or test can point base_url at this
 * machine.
 */
public class AppProperties {
    /**
     * Shared by all callers; it stays empty when init never ran or the asset could not be opened.
     */
    private static final Properties properties = new Properties();

    public static void init(Application application) {
        try (InputStream in = application.getAssets().open("miroza.properties")) {
            // Read through a UTF-8 Reader, because Properties.load on a raw stream takes the bytes
            // as ISO-8859-1.
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String getValue(String key) {
        // Example: with -Dmiroza.channel=test set, getValue("channel") gives "test" whatever the
        // file says; with neither set, it gives null.
        return System.getProperty("miroza." + key, properties.getProperty(key));
    }

    public static String getJwAppId() {
        return getValue("appid");
    }

    public static String getJwAppKey() {
        return getValue("appkey");
    }

    public static String getChannel() {
        return getValue("channel");
    }

    public static String getNaverLoungeId() {
        return getValue("naver_lounge_id");
    }

    public static String getNaverClientId() {
        return getValue("naver_client_id");
    }

    public static String getNaverClientSecret() {
        return getValue("naver_client_secret");
    }

    public static String getNaverClientName() {
        return getValue("naver_client_name");
    }

    public static String getGoogleClientId() {
        return getValue("google_client_id");
    }

    public static String getTaAppId() {
        return getValue("ta_app_id");
    }

    public static String getTaServerUrl() {
        return getValue("ta_server_url");
    }

    public static String getAppflyKey() {
        return getValue("appfly_key");
    }
}
