/*
 * Pairs a Facebook AccessToken object with an email address; both are set once in the constructor.
 */
package com.miroza.protocol.param;

import com.facebook.AccessToken;

public class FaceBookParams {
    private AccessToken accessToken = null;
    //邮箱
    private String email = "";
    public FaceBookParams(AccessToken accessToken,String email) {
        this.accessToken = accessToken;
        this.email = email;
    }
}
