package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google sign-in's GoogleSignIn. No Google account can sign in here: the sign-in
 * screen's result reads as cancelled (status 12501) unless a test called setSignInAccount, and
 * then that account signs in.
 */
public class GoogleSignIn {
    /** GoogleSignInStatusCodes.SIGN_IN_CANCELLED */
    private static final int SIGN_IN_CANCELLED = 12501;
    private static String accountId;

    /** Test control: the Google account id that signs in from now on; null (the default) cancels. */
    public static void setSignInAccount(String id) {
        accountId = id;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /** Reads the result of the sign-in screen that GoogleSignInClient.getSignInIntent started. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        // The intent is not read, so the outcome rests only on setSignInAccount; the real method
        // parses the account from the screen's reply.
        if (accountId == null) {
            return Tasks.forException(new ApiException(SIGN_IN_CANCELLED, "Sign in action cancelled"));
        }
        return Tasks.forResult(new GoogleSignInAccount(accountId));
    }
}
