/*
 * Holds a single Naver access token string passed to the constructor.
 */
package com.miroza.protocol.param;

public class NaverParams {
    //naver access token
    private String access_token = "";

    public NaverParams(String access_token) {
        this.access_token = access_token;
    }
}
