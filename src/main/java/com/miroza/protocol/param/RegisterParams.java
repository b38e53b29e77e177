package com.miroza.protocol.param;

/**
 * Holds registration fields, and the constructor used decides the visitor flag and registration
 * type. The two-argument form gives visitor "0" and reg_type "1". Adding a verification code gives
 * reg_type "2". The no-argument form marks a visitor with "1" and reg_type "0". Chained setters
 * can override any of these afterwards.
 */
public class RegisterParams {
    //密码
    private String password = "";
    //用户名 (邮箱)
    private String uname = "";
    //是否游客 是-1 否-0
    private String visitor;
    //注册类型
    private String reg_type;
    //验证码
    private String verifycode;
    public RegisterParams setPassword(String password) {
        this.password = password;
        return this;
    }
    public RegisterParams setReg_type(String reg_type) {
        this.reg_type = reg_type;
        return this;
    }
    public RegisterParams setUname(String uname) {
        this.uname = uname;
        return this;
    }
    public RegisterParams setVerifycode(String verifycode) {
        this.verifycode = verifycode;
        return this;
    }
    public RegisterParams setVisitor(String visitor) {
        this.visitor = visitor;
        return this;
    }

    public RegisterParams(String uname,String password) {
        this.password = password;
        this.uname = uname;
        this.visitor = "0";
        this.reg_type = "1";
    }

    public RegisterParams(String uname,String password,String verifycode) {
        this.password = password;
        this.uname = uname;
        this.verifycode = verifycode;
        this.visitor = "0";
        this.reg_type = "2";
    }

    /**
     * uname and password keep their empty-string defaults, and verifycode stays null.
     */
    public RegisterParams() {
        this.visitor = "1";
        this.reg_type = "0";
    }
}
