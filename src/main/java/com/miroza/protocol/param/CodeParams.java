/*
 * Holds the fields for a verification-code request. Email and code type are always set; password
 * and code are set only by the four-argument constructor and otherwise stay empty.
 */
package com.miroza.protocol.param;

public class CodeParams {
    //邮箱
    private String email = "";
    //验证码类型
    private String type = "";
    //密码
    private String passwd = "";
    //验证码
    private String verifycode = "";
    public CodeParams(String email,String type) {
        this.email = email;
        this.type = type;
    }

    public CodeParams(String email,String passwd,String verifycode,String type) {
        this.email = email;
        this.type = type;
        this.passwd = passwd;
        this.verifycode = verifycode;
    }
}
