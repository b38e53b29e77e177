/*
 * Collects identifiers and properties of the device and app into one lazily created instance,
 * which init fills and callers then read through getters. init resets the listener list, reads the
 * telephony values when READ_PHONE_STATE is granted, then derives the rest, so the phone-based
 * deviceId is ready before the persisted UUID is computed. Most read helpers return an empty
 * string when their lookup throws. Methods that touch shared state are synchronized on the
 * instance.
 */
package com.miroza.assistlib.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebSettings;

import com.miroza.e.callback.UpdateCallback;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DeviceInfo {
    private String phoneNumber = "";
    private String simSerial = "";
    private String deviceId = "";
    private String androidId = "";
    private String osModel = "";
    private String uuid = "";
    private String osVersion = "";
    private String deviceModel = "";
    private String screenResolution = "";
    private String appVersionCode = "";
    private String subscriberId = "";
    private String macAddress = "";
    private String userAgent = "";

    private Boolean rooted = false;
    private String emulatorFlag = "";

    /**
     * Null until init runs, so register adds nothing before that.
     */
    private List<UpdateCallback> listeners;

    private String packageName = "";

    /**
     * Set by readPhoneInfo once READ_PHONE_STATE is found granted; while it stays false, register
     * keeps new listeners.
     */
    private boolean hasPhonePermission = false;

    /**
     * Returns the app's own versionCode as text, e.g. 42 becomes "42", or an empty string if the
     * package lookup throws.
     */
    private synchronized String readVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode
                    + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // No other source is used when the wlan0 interface is unavailable.
    private static String fallbackMacAddress(Context context) {
        return "";
    }

    /**
     * Formats the wlan0 hardware address as colon-separated uppercase hex.
     */
    private String readMacAddress(Context context) {
        try {
            NetworkInterface ni = NetworkInterface.getByName("wlan0");
            if (ni != null) {
                byte[] macBytes = ni.getHardwareAddress();

                StringBuilder mac = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two hex digits plus a colon, so bytes 0x0A and 0x1B give
                    // "0A:1B:" before the trailing colon is dropped.
                    mac.append(String.format("%02X:", b));
                }
                if (mac.length() > 0) {
                    mac.deleteCharAt(mac.length() - 1);
                }

                return mac.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when wlan0 does not exist or reading it threw.
        return fallbackMacAddress(context);
    }

    /**
     * Size of the default display in pixels as width*height, e.g. "1080*1920", or an empty string
     * if the window service fails.
     */
    private synchronized String readScreenResolution(Context context) {
        try {
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            return dm.widthPixels + "*" + dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Returns a UUID kept in private preferences, creating it on first use, so the value stays the
     * same across launches even if the ids it came from change later.
     */
    private synchronized String readUuid(Context context) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("boke_device_id", Context.MODE_PRIVATE);
            // Also stores the result in the uuid field.
            uuid = sharedPreferences.getString("device_id", "");
            if (!TextUtils.isEmpty(uuid)) {
                return uuid;
            }
            // Prefers androidId unless it is empty or equals the excluded constant, then falls
            // back to the telephony deviceId, so both readPhoneInfo and the androidId read must
            // run before this.
            String deviceId = !TextUtils.isEmpty(androidId) && !"9774d56d682e549c".equals(androidId) ? androidId : this.deviceId;

            // A non-empty id gives a name-based UUID that is the same for the same id; with no id
            // a random UUID is used.
            uuid = (!TextUtils.isEmpty(deviceId)
                    ? UUID.nameUUIDFromBytes(deviceId.getBytes(StandardCharsets.UTF_8))
                    : UUID.randomUUID()).toString();
            // apply writes in the background; the in-memory preferences already hold the value for
            // later reads.
            sharedPreferences.edit().putString("device_id", uuid).apply();
            return uuid;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private DeviceInfo() {
    }

    /**
     * Defers creating the instance until getInstance first runs, and class initialization runs
     * that creation once even with concurrent callers.
     */
    private static class InstanceHolder {
        public static final DeviceInfo INSTANCE = new DeviceInfo();
    }

    public static DeviceInfo getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Reads phone number, device id, SIM serial and subscriber id only when READ_PHONE_STATE is
     * granted, turning null, and an "unknown" device id, into empty strings.
     */
    private void readPhoneInfo(Context context) {
        if (PermissionHelper.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            // Set before the reads, so it stays true even if a read below throws; fields read
            // before the exception keep their values.
            hasPhonePermission = true;
            TelephonyManager tMgr = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            try {//权限不足判断
                phoneNumber = (tMgr.getLine1Number() == null) ? "" : tMgr
                        .getLine1Number();
                deviceId = (tMgr.getDeviceId() == null || tMgr.getDeviceId().equals("unknown")) ? "" : tMgr
                        .getDeviceId();
                simSerial = (tMgr.getSimSerialNumber() == null) ? "" : tMgr
                        .getSimSerialNumber();
                subscriberId = (tMgr.getSubscriberId() == null) ? "" : tMgr
                        .getSubscriberId();
            } catch (Exception e) {
                Log.e("DeviceUtil", "无法获取设备隐私信息。");
            }
        }
    }

    @SuppressLint("HardwareIds")
    private void initDeviceInfo(Context context) {
        try {
            // readPhoneInfo has already run in init, so an unread or empty number becomes "+0000"
            // here.
            phoneNumber = TextUtils.isEmpty(phoneNumber) ? "+0000" : phoneNumber;
            androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // Must follow the androidId read because readUuid chooses between androidId and
            // deviceId.
            uuid = readUuid(context);
            screenResolution = readScreenResolution(context);
            appVersionCode = readVersionCode(context);
            macAddress = readMacAddress(context);
            rooted = checkRoot();
            emulatorFlag = "false";
            packageName = context.getPackageName();
            osVersion = Build.VERSION.RELEASE;
            // The model name is URL-encoded, so spaces become plus signs; osModel joins the
            // release and this value, e.g. "11@ABC+123".
            deviceModel = URLEncoder.encode(Build.MODEL, "UTF-8");
            osModel = osVersion + "@" + deviceModel;
            userAgent = WebSettings.getDefaultUserAgent(context);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * True as soon as a file named su exists in any of the eight listed directories; false if none
     * does or the check throws.
     */
    private boolean checkRoot() {
        try {
            String[] paths = {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/",
                    "/system/bin/failsafe/", "/data/local/xbin/", "/data/local/bin/", "/data/local/"};
            for (String path : paths) {
                File file = new File(path + "su");
                if (file.exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public String getAppVersionCode() {
        return appVersionCode;
    }

    /**
     * 注册监听
     */
    public synchronized void register(UpdateCallback listener, boolean force) {
        if (listeners != null && !hasPhonePermission) {
            listeners.add(listener);
        }
        if (force) listener.update(DeviceInfo.this);
    }

    public String getScreenResolution() {
        return screenResolution;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getSubscriberId() {
        return subscriberId;
    }

    public Boolean getRooted() {
        return rooted;
    }

    /**
     * Each call replaces the listener list, dropping earlier registrations, and reads phone info
     * before the rest so deviceId is available to readUuid.
     */
    public synchronized void init(Context context) {
        listeners = new ArrayList<>();
        readPhoneInfo(context);
        initDeviceInfo(context);
    }

    /**
     * True on a common emulator build: a generic fingerprint, goldfish or ranchu hardware, or an
     * emulator model name.
     */
    public boolean isSimulator(Context context) {
        return Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for");
    }

    public String getEmulatorFlag() {
        return emulatorFlag;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSimSerial() {
        return simSerial;
    }

    public String getOsModel() {
        return osModel;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getUuid() {
        return uuid;
    }
}
