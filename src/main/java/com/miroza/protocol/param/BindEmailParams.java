/*
 * Holds the email, verification code and password for binding an email; the constructor's uname
 * argument is stored as email.
 */
package com.miroza.protocol.param;

public class BindEmailParams {
    //验证码
    private String verifycode = "";
    //邮箱
    private String email = "";
    //密码
    private String password = "";
    public BindEmailParams(String uname,String verifycode,String password) {
        this.email = uname;
        this.verifycode = verifycode;
        this.password = password;
    }
}
