package com.google.android.gms.auth.api.signin;

/** Stand-in for Google sign-in's GoogleSignInAccount: the account id and an ID token made from it. */
public class GoogleSignInAccount {
    private final String id;
    private final String idToken;

    /**
     * Always sets an ID token, even without requestIdToken, unlike real accounts.
     */
    GoogleSignInAccount(String id) {
        this.id = id;
        this.idToken = "google-id-token." + id;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }
}
