/*
 * Initialises AppProperties from the application's assets and reads the app id and base url from
 * them. It then checks that a miroza.base_url system property takes the place of the asset's base
 * url while it is set.
 */
package com.miroza.assistlib.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppPropertiesTest {

    @Test
    public void aSystemPropertyWinsOverTheAssetValue() {
        AppProperties.init(RuntimeEnvironment.getApplication());
        assertEquals("10001", AppProperties.getJwAppId());
        assertEquals("http://127.0.0.1:18080", AppProperties.getValue("base_url"));
        System.setProperty("miroza.base_url", "http://127.0.0.1:1");
        try {
            assertEquals("http://127.0.0.1:1", AppProperties.getValue("base_url"));
        } finally {
            // Cleared in finally so that later tests in the same JVM read the asset value again.
            System.clearProperty("miroza.base_url");
        }
    }
}
