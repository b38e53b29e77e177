/*
 * An Application subclass that runs the base startup and then turns on the SDK's logging.
 */
package com.miroza.shgddapk;

import com.miroza.MiroZaApplication;
import com.miroza.MiroZaSDK;

public class MyApp extends MiroZaApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        MiroZaSDK.getInstance().openLog(true);
    }
}
