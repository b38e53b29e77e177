/*
 * Enumerates login methods, each mapped to a lowercase string from getType; REGISTER maps to
 * account_reg, not its own name.
 */
package com.miroza.plugin.manager.tool;

public enum LoginType {
    ACCOUNT("account"), NAVER("naver"), GOOGLE("google"), FACEBOOK("facebook"), VISITOR("visitor"), OTHER("other"), QUICK("quick"), REGISTER("account_reg");

    final String mType;

    LoginType(String type) {
        mType = type;
    }

    public String getType() {
        return mType;
    }
}
