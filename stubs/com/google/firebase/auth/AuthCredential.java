package com.google.firebase.auth;

/** Stand-in for Firebase Auth's AuthCredential: a provider and the ID token it vouches with. */
public class AuthCredential {
    final String provider;
    final String idToken;

    AuthCredential(String provider, String idToken) {
        this.provider = provider;
        this.idToken = idToken;
    }
}
