package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for Facebook's LoginManager. The login screen is started for a result, as the real one
 * is; when that result comes back through the CallbackManager, the login is cancelled unless a
 * test called setLoginAccount, and then that account signs in with a token made from it.
 */
public class LoginManager {
    /** CallbackManagerImpl.RequestCodeOffset.Login */
    public static final int LOGIN_REQUEST_CODE = 0xface;
    private static final LoginManager INSTANCE = new LoginManager();
    private static String accountUserId;
    private static String accountEmail;

    /** Test control: the Facebook user (and e-mail, may be null) that logs in; a null id (the default) cancels. */
    public static void setLoginAccount(String userId, String email) {
        accountUserId = userId;
        accountEmail = email;
    }

    /** The e-mail of the account set by setLoginAccount, for the stand-in Graph API. */
    public static String getEmailOf(String userId) {
        return userId != null && userId.equals(accountUserId) ? accountEmail : null;
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Nothing to clear: the stand-in keeps no session between logins. */
    public void logOut() {
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent().setClassName(activity, "com.facebook.FacebookActivity")
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        // Ignores resultCode and data, so the outcome rests only on setLoginAccount; the SDK reads
        // the login screen's reply and stores the new token as current.
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            if (accountUserId == null) {
                callback.onCancel();
            } else {
                callback.onSuccess(new LoginResult(new AccessToken("facebook-access-token." + accountUserId, accountUserId)));
            }
        });
    }
}
