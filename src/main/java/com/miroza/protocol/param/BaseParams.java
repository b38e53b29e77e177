/*
 * Collects a shared set of string fields describing the device, the app, the SDK and the current
 * user. The constructor fills app id, game version and language, then registers the object with
 * the DeviceInfo singleton as its UpdateCallback. The update method then copies the device details
 * out of whatever DeviceInfo it is given. Token, uid, adid, distinct_id and the emulator flag are
 * set through chained setters that each return this.
 */
package com.miroza.protocol.param;

import com.miroza.assistlib.utils.DeviceInfo;
import com.miroza.e.callback.UpdateCallback;

import java.util.Locale;

public class BaseParams implements UpdateCallback {
    //设备类型
    private String device = "1";
    //设备分辨率
    private String screen;
    //手机google oaid
    private String oaid = "";
    //设备IMEI
    private String imei;
    //手机sim卡号
    private String serial;
    //手机android id
    private String udid;
    //是否有root权限 1-是 0-否
    private String iscrack;
    //sim卡cup-imsi
    private String imsi;
    //设备名称
    private String systeminfo;
    //系统平台
    private String sysversion;
    //是否是模拟器
    private String issimulator;
    //MAC地址
    private String mac;
    //设备厂商和型号
    private String model;
    //User-Agent
    private String ua;
    //包名
    private String apkname;
    //游戏版本
    private String pkversion;
    //sdk版本
    private String sdkversion = "1.0.28";
    //请求id
    private String requestid = System.currentTimeMillis() + "";
    //app_id
    private String appid = "";
    //客户端session
    private String token;
    //用户id
    private String uid = "";
    //用户语言
    private String lang = "";
    //广告id
    private String adid = "";
    //游戏版本号
    private String ver = "";

    /**
     * Has no initial value, so it stays null until setDistinct_id is called.
     */
    private String distinct_id;

    public String getDistinct_id() {
        return distinct_id;
    }

    public String getIssimulator() {
        return issimulator;
    }
    public BaseParams setAdid(String adid) {
        this.adid = adid;
        return this;
    }
    public BaseParams setDistinct_id(String distinct_id) {
        this.distinct_id = distinct_id;
        return this;
    }
    /**
     * A value set here is replaced by the next update call, which also writes issimulator.
     */
    public BaseParams setIssimulator(String issimulator) {
        this.issimulator = issimulator;
        return this;
    }


    public BaseParams(String appId,String ver){
        this.appid = appId;
        this.ver = ver;
        // Builds a language-country tag with the country lowercased; for example, a default locale
        // of English/US gives "en-us", and an empty country leaves a trailing dash, as in "en-".
        this.lang = Locale.getDefault().getLanguage() + "-" +
                Locale.getDefault().getCountry().toLowerCase();
        // Registers only after appid, ver and lang are set. Until update runs, device fields such
        // as screen and imei stay null.
        DeviceInfo.getInstance().register(this, true);
    }
    public BaseParams setToken(String token) {
        this.token = token;
        return this;
    }

    public BaseParams setUid(String uid) {
        this.uid = uid;
        return this;
    }

    /**
     * Lists most fields in a fixed order but leaves out lang, adid and distinct_id.
     */
    @Override
    public String toString() {
        return "BaseParams{" +
                "device='" + device + '\'' +
                ", screen='" + screen + '\'' +
                ", oaid='" + oaid + '\'' +
                ", imei='" + imei + '\'' +
                ", serial='" + serial + '\'' +
                ", udid='" + udid + '\'' +
                ", iscrack='" + iscrack + '\'' +
                ", imsi='" + imsi + '\'' +
                ", systeminfo='" + systeminfo + '\'' +
                ", sysversion='" + sysversion + '\'' +
                ", issimulator='" + issimulator + '\'' +
                ", mac='" + mac + '\'' +
                ", model='" + model + '\'' +
                ", ua='" + ua + '\'' +
                ", apkname='" + apkname + '\'' +
                ", pkversion='" + pkversion + '\'' +
                ", sdkversion='" + sdkversion + '\'' +
                ", requestid='" + requestid + '\'' +
                ", appid='" + appid + '\'' +
                ", token='" + token + '\'' +
                ", uid='" + uid + '\'' +
                ", ver='" + ver + '\'' +
                '}';
    }

    /**
     * Overwrites fourteen fields from the given DeviceInfo on each call. The fields oaid, device,
     * sdkversion and requestid, and the user fields, are left untouched.
     */
    @Override
    public void update(DeviceInfo deviceInfo) {
        screen = deviceInfo.getScreenResolution();
        imei = deviceInfo.getDeviceId();
        serial = deviceInfo.getSimSerial();
        udid = deviceInfo.getUuid();
        // Maps the boolean root check to the string flag: true becomes "1" and false becomes "0".
        iscrack = deviceInfo.getRooted()?"1":"0";
        imsi = deviceInfo.getSubscriberId();
        systeminfo = deviceInfo.getOsModel();
        sysversion = deviceInfo.getOsVersion();
        issimulator = deviceInfo.getEmulatorFlag();
        mac = deviceInfo.getMacAddress();
        model = deviceInfo.getDeviceModel();
        ua = deviceInfo.getUserAgent();
        pkversion = deviceInfo.getAppVersionCode();
        apkname = deviceInfo.getPackageName();
    }
}
