package com.miroza.plugin.manager.tool;

public enum SDKType {
    //sdk参数配置
    SDK_CONFIG(0),
    //初始化回调类型
    SDK_INIT(1),
    //登录回调类型
    SDK_LOGIN(2),
    //注册接口
    SDK_REGISTER(3),
    //获取支付类型
    SDK_PAY_TYPE(4),
    //支付通用接口
    SDK_PAY_GET(5),
    //支付点击回调
    SDK_PAY_BACK(6),
    //更新下载
    SDK_UPDATE(7),
    //获取验证码
    SDK_GET_CODE(8),
    //重置密码
    SDK_RESET_PWD(9),
    //角色信息上报
    SDK_UP_ROLE(10),
    //注销登录
    SDK_LOGOUT(11),
    //游戏退出
    SDK_EXIT(12),
    //绑定邮箱
    SDK_BIND_EMAIL(13),
    //订单查询
    SDK_QUERY_ORDER(14),
    //绑定账号
    SDK_BIND_ACCOUNT(15),
    //支付超时回传省道
    SDK_ORDER_ERR(16),
    //充值历史查询
    SDK_PAY_HISTORY_QUERY(17),
    //充值流水报告
    SDK_PAY_REPORT_QUERY(18),
    //设置支付密码
    SDK_SET_PAY_PWD(19),
    //向服务器调起用户中心
    SDK_CALL_USER(20);

    /**
     * Raw offset. Callers only ever see it plus 10000.
     */
    private final int TypeCode;

    SDKType(int typeCode) {
        this.TypeCode = typeCode;
    }


    /**
     * Adds 10000 to the offset, e.g. SDK_INIT(1) gives 10001 and SDK_CALL_USER(20) gives 10020.
     */
    public int getTypeCode() {
        return 10000 + TypeCode;
    }


}
