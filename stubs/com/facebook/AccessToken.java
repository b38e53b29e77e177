package com.facebook;

/**
 * Stand-in for Facebook's AccessToken. The SDK sends it to its server as Gson writes it, so its
 * fields are what the server sees: {"token": "facebook-access-token.<userId>", "userId": "<userId>"}.
 */
public class AccessToken {
    private final String token;
    private final String userId;

    /**
     * Takes two arguments only; the SDK's constructor also needs an application id and
     * permissions.
     */
    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
