/*
 * Singleton that checks how a host app calls the SDK, but only while debug or test mode is on.
 * dispatchCall drops each method name from uncalledMethods. It requires that init ran and that the
 * call is on the main thread, then logs that method's arguments and throws
 * IllegalArgumentException when required ones are missing or empty. The instance flags set an
 * order: init(Application) before any dispatched call; initInterface before the other SDK calls,
 * which only logs an error if skipped; and login before payment and upRoleData, which throws if
 * skipped. Turning on either mode also starts a periodic log of the names still uncalled.
 */
package com.miroza.core;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.miroza.assistlib.utils.GsonUtil;
import com.miroza.e.log.Logger;
import com.miroza.data.PayInfo;

import java.util.ArrayList;
import java.util.List;

public class SdkCore {
    /**
     * Set only by init and checked by checkState on every dispatched call.
     */
    private boolean appCreated = false;
    private boolean interfaceInited = false;
    private boolean loggedIn = false;
    /**
     * Static, so shared by all callers; either mode being true lets dispatchCall do its checks.
     */
    private static boolean debugMode;
    private static boolean testMode;

    // 尚未被调用过的 SDK 方法
    private static List<String> uncalledMethods = new ArrayList<>();

    static {
        // Each name starts out listed and is removed on its first dispatch, so whatever remains
        // was never routed through dispatchCall. Names must match the dispatchCall strings
        // exactly, or they are never removed.
        uncalledMethods.add("initInterface");
        uncalledMethods.add("login");
        uncalledMethods.add("payment");
        uncalledMethods.add("setUserListener");
        uncalledMethods.add("logout");
        uncalledMethods.add("upRoleData");
        uncalledMethods.add("exit");


        uncalledMethods.add("onStart");
        uncalledMethods.add("onCreate");
        uncalledMethods.add("onStop");
        uncalledMethods.add("onDestroy");
        uncalledMethods.add("onResume");
        uncalledMethods.add("onPause");
        uncalledMethods.add("onRestart");
        uncalledMethods.add("onNewIntent");
        uncalledMethods.add("onActivityResult");
        uncalledMethods.add("onKeyDown");
        uncalledMethods.add("onConfigurationChanged");
        uncalledMethods.add("onRequestPermissionsResult");
    }

    //每隔 30S 打印一次哪些方法没有被调用

    private static Handler handler;

    /**
     * Kept in a field so the runnable can re-post itself and be removed by reference.
     */
    private static Runnable heartbeatTask;

    /**
     * Grows by 30000 per report and is never reset, so the ten-minute cap counts from the first
     * schedule.
     */
    private static long elapsedMillis;

    /**
     * Only the first call with openHeartbeat true creates the handler. Later calls, including ones
     * with false, change nothing, so switching a mode off does not stop the reports. new Handler()
     * binds to the calling thread's Looper, so the calling thread must have one.
     */
    private static synchronized void scheduleUncalledReport(boolean openHeartbeat) {
        if (openHeartbeat && handler == null) {
            handler = new Handler();
            handler.postDelayed(heartbeatTask = new Runnable() {
                @Override
                public void run() {
                    Logger.getInstance()
                            .logThrowable(null, "当前SDK未调用方法：", uncalledMethods.toArray());
                    elapsedMillis += 30000;
                    // 10 * 60 * 1000 = 600000 ms. Run k leaves elapsedMillis at 30000·k and
                    // re-posts only while that is below 600000, so there are 20 reports, the last
                    // about ten minutes after the first schedule.
                    if (elapsedMillis < 10 * 60 * 1000) { //10分钟
                        handler.postDelayed(heartbeatTask, 30000);
                    } else {
                        handler.removeCallbacks(heartbeatTask);
                    }
                }
            }, 30000);
        }
    }

    /**
     * Also switches the Logger's debug mode, and if true starts the uncalled-method report.
     */
    public static void setDebugMode(boolean debugMode) {
        Log.e("dddgeg","=====444"+debugMode);
        SdkCore.debugMode = debugMode;
        Logger.getInstance()
                .setDebugMode(debugMode);
        scheduleUncalledReport(debugMode);
    }

    /**
     * Also enables or disables the Logger, and if true starts the uncalled-method report.
     */
    public static void setTestMode(boolean testMode) {
        SdkCore.testMode = testMode;
        Logger.getInstance()
                .setEnabled(testMode);
        scheduleUncalledReport(testMode);
    }

    /**
     * With both modes off this returns before any check, so no validation or tracking happens at
     * all.
     */
    public void dispatchCall(String methodName, Object... args) {
        if(!debugMode && !testMode){
            return;
        }

        // checkState throws before the name is removed, so a call from the wrong thread or before
        // init stays listed as uncalled.
        checkState();

        if (uncalledMethods != null) {
            uncalledMethods.remove(methodName);
        }

        // A name with no case is still removed from the list but is otherwise ignored.
        switch (methodName) {
            case "onCreate":
                Logger.getInstance()
                        .logDebugIfEnabled("onCreate");
                break;
            case "onStart":
                Logger.getInstance()
                        .logDebugIfEnabled("onStart");
                break;
            case "onStop":
                Logger.getInstance()
                        .logDebugIfEnabled("onStop");
                break;
            case "onDestroy":
                Logger.getInstance()
                        .logDebugIfEnabled("onDestory");
                break;
            case "onResume":
                Logger.getInstance()
                        .logDebugIfEnabled("onResume");
                break;
            case "onPause":
                Logger.getInstance()
                        .logDebugIfEnabled("onPause");
                break;
            case "onRestart":
                Logger.getInstance()
                        .logDebugIfEnabled("onRestart");
                break;
            case "onNewIntent":
                Logger.getInstance()
                        .logDebugIfEnabled("onNewIntent");
                break;
            case "onActivityResult":
                Logger.getInstance()
                        .logDebugIfEnabled("onActivityResult");
                break;
            case "onKeyDown":
                Logger.getInstance()
                        .logDebugIfEnabled("onKeyDown");
                break;
            case "onConfigurationChanged":
                Logger.getInstance()
                        .logDebugIfEnabled("onConfigurationChanged");
                break;
            case "onRequestPermissionsResult":
                Logger.getInstance()
                        .logDebugIfEnabled("onRequestPermissionsResult");
                break;
            // Expects args as [appid, appkey, activity, listener]; args[0] and args[1] must be
            // non-null because toString is called on them, and the appkey is masked in the log.
            // interfaceInited is set before the empty check, so it stays true even when this
            // throws.
            case "initInterface":
                interfaceInited = true;
                Logger.getInstance()
                        .logDebugIfEnabled(
                                "appid: " + args[0].toString(),
                                "appkey: " + (TextUtils.isEmpty(args[1].toString()) ? "" : "******"),
                                "activity is null: " + (args[2] == null),
                                "listener is null: " + (args[3] == null)
                        );

                if (TextUtils.isEmpty(args[0].toString()) || TextUtils.isEmpty(args[1].toString())) {
                    throw new IllegalArgumentException("初始化参数有误，请检查 miroza.properties 文件参数配置或初始化方法！");
                }
                break;
            // Only checks initialization; no arguments are read.
            case "logout":
                checkInitialized();
                break;

            // Expects args as [activity, listener]; loggedIn becomes true only when both are
            // non-null, because the throw comes first.
            case "login":
                checkInitialized();

                Logger.getInstance()
                        .logDebugIfEnabled(
                                "activity is null: " + (args[0] == null),
                                "listener is null: " + (args[1] == null)
                        );

                if (args[0] == null || args[1] == null) {
                    throw new IllegalArgumentException("登录方法login必要参数缺失，请检查！");
                }

                loggedIn = true;
                break;
            // Expects args as [activity, payInfo, listener], and args[1] is cast to PayInfo.
            // Besides the init and login checks, subject and billno must both be non-empty or this
            // throws after logging the JSON form of payInfo.
            case "payment":
                checkInitialized();
                checkLoggedIn();
                PayInfo payInfo = (PayInfo) args[1];
                Logger.getInstance()
                        .logDebugIfEnabled(
                                "activity is null: " + (args[0] == null),
                                "listener is null: " + (args[2] == null),
                                "payInfo: " + GsonUtil.getInstance().toJson(payInfo));

                if (TextUtils.isEmpty(payInfo.getSubject()) || TextUtils.isEmpty(payInfo.getBillno())) {
                    throw new IllegalArgumentException("payment 方法中 PaymentInfo 必要参数错误,请检查！  ==>检查方式：subject参数不能空 或 billno不能为空");
                }

                break;
            // Expects args as [context, roleData]; roleData must be non-null because toString is
            // called on it.
            case "upRoleData":
                checkInitialized();
                checkLoggedIn();

                Logger.getInstance()
                        .logDebugIfEnabled(
                                "context is null:" + (args[0] == null),
                                "roleData: " + args[1].toString()
                        );
                break;
            // Needs neither init nor login; it only logs whether activity and listener are null.
            case "exit":
                Logger.getInstance()
                        .logDebugIfEnabled(
                                "activity is null:" + (args[0] == null),
                                "listener is null:" + (args[1] == null)
                        );
                break;
        }
    }

    /**
     * Only logs an error and does not throw, so the dispatched call carries on.
     */
    public void checkInitialized() {
        if (!interfaceInited) {
            Logger.getInstance()
                    .logError("调用其他接口之前，请确保 SDK 先初始化！！！");
        }
    }

    /**
     * Throws, which aborts payment and upRoleData; loggedIn is set only by a successful login
     * dispatch.
     */
    public void checkLoggedIn() {
        if (!loggedIn) {
            throw new IllegalArgumentException("请先登录！！！");
        }
    }

    /**
     * Must run before any dispatchCall while a mode is on, or checkState throws.
     */
    public void init(Application application) {
        appCreated = true;
    }

    private void checkState() {
        if (!appCreated) {
            throw new IllegalArgumentException("没有继承DoKiApplication 或 DoKiApplication 的 onCreate 未执行");
        }


        // Compares the main Looper's thread id with the current thread's, so any background-thread
        // call fails; the message includes the caller info the Logger reports.
        if (Looper.getMainLooper().getThread().getId() != Thread.currentThread().getId()) {
            throw new IllegalArgumentException("SDK方法请在UI主线程运行， 方法调用信息：" + Logger.getInstance()
                    .getCallerInfo(6));
        }
    }

    //静态内部类单例模式
    private SdkCore() {

    }

    /**
     * The holder class is initialized on the first getInstance call, so the singleton is created
     * lazily and the JVM's class initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final SdkCore INSTANCE = new SdkCore();
    }

    public static SdkCore getInstance() {
        return SingletonHolder.INSTANCE;
    }

}
