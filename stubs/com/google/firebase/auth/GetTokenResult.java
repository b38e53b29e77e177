package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's GetTokenResult. The SDK sends it to its server as Gson writes it,
 * so its one field, token, is what the server sees: {"token": "firebase-id-token.<uid>"}.
 */
public class GetTokenResult {
    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }
}
