/*
 * Hosts the game and makes the SDK calls in order. onCreate registers this activity with the SDK,
 * stores it in bridge and opens the intro activity. send reacts to the intro's event by starting
 * init, and a successful init opens the login. The Back key goes to the SDK's exit flow, which
 * finishes the activity on success, and every lifecycle and result callback is passed on after the
 * framework's own.
 */
package com.miroza.shgddapk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.miroza.MiroZaSDK;
import com.miroza.data.LoginInfo;
import com.miroza.listener.BKInf;
import com.miroza.listener.BKListener;

/**
 * The game's activity. It plays the intro first; the intro's "__playVideo" event starts the SDK's
 * init, and a successful init shows the login. Every lifecycle call is handed to the SDK.
 */
public class MainActivity extends Activity {
    /** The game's event channel; the intro activity sends through it when it closes. */
    public static MainActivity bridge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the intro starts, so that activity can reach this one through bridge.
        bridge = this;
        MiroZaSDK.getInstance().onCreate(this);
        // A logout, from the game or from the SDK's own screens, brings the login back.
        MiroZaSDK.getInstance().setUserListener(msg -> login());
        startActivity(new Intent(this, MediaControllerTestActivity.class));
    }

    public void send(String event, String data) {
        // Any other event is ignored, and each __playVideo event starts init again.
        if ("__playVideo".equals(event)) {
            MiroZaSDK.getInstance().initInterface(this, new BKListener() {
                @Override
                public void onSuccess(String msg) {
                    // onFail does nothing, so after a failed init no login appears.
                    login();
                }

                @Override
                public void onFail(String msg) {
                }
            });
        }
    }

    private void login() {
        // Login results are ignored here; the logout listener set in onCreate calls this method
        // again to bring the login back.
        MiroZaSDK.getInstance().login(this, new BKInf<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo info, String msg) {
            }

            @Override
            public void onFail(String msg) {
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The SDK sees every key, Back included, before this activity acts on it.
        MiroZaSDK.getInstance().onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back never closes the activity directly: the SDK's exit flow decides, and only its
            // onSuccess finishes the activity.
            MiroZaSDK.getInstance().exit(this, new BKListener() {
                @Override
                public void onSuccess(String msg) {
                    finish();
                }

                @Override
                public void onFail(String msg) {
                }
            });
            // true marks Back as handled, so the framework's default finish does not also run.
            return true;
        }
        // Other keys keep the platform's default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        // Each hook calls super first and then hands the same event to the SDK.
        super.onStart();
        MiroZaSDK.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MiroZaSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MiroZaSDK.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MiroZaSDK.getInstance().onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MiroZaSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MiroZaSDK.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onNewIntent is how an intent sent to this running activity arrives, so the SDK sees it
        // only through this call.
        MiroZaSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SDK learns of activity results only through this call, so this forwarding has to
        // stay.
        MiroZaSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission answers reach the SDK only through this call.
        MiroZaSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs only for changes the manifest lets the activity handle itself; for any other change
        // the activity is recreated and onCreate runs again.
        MiroZaSDK.getInstance().onConfigurationChanged(newConfig);
    }
}
