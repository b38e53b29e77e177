/*
 * Hands the Application to SDKCore's init while the process starts, before any of the app's
 * activities are created.
 */
package com.miroza;

import android.app.Application;

/**
 * The SDK's base Application: a game's Application extends it, and its onCreate sets the SDK up
 * before any SDK call is made.
 */
public class MiroZaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SDKCore.getInstance().init(this);
    }
}
