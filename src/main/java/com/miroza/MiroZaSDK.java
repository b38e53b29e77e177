package com.miroza;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.miroza.ad.AdType;
import com.miroza.data.LPDetailsInfo;
import com.miroza.data.LoginInfo;
import com.miroza.data.PayInfo;
import com.miroza.data.RoleInfo;
import com.miroza.listener.AdListner;
import com.miroza.listener.BKInf;
import com.miroza.listener.BKListener;
import com.miroza.listener.UserListener;
import com.miroza.share.ShareType;

import java.util.List;

/**
 * sdk外对接入方法
 */
public abstract class MiroZaSDK {

    /**
     * volatile lets other threads see the instance only after it is fully built, which the
     * double-checked locking below relies on.
     */
    private volatile static MiroZaSDK instance = null;
    /**
     * 获取其对应实例--由于方法要求可能是静态，提供全局方法
     * @return 单例实例
     */
    public static MiroZaSDK getInstance(){
        // The outer check skips the lock once the instance exists. The inner check stops a thread
        // that waited on the lock from creating a second one.
        if (instance == null) {
            synchronized (MiroZaSDK.class) {
                if (instance == null) {
	                try {
		                // The named class must extend MiroZaSDK and have an accessible no-arg
		                // constructor, or newInstance or the cast throws.
		                Class<?> aClass = Class.forName(SDKImplBaseFactory.getInstance().getImplClass());
		                instance = (MiroZaSDK) aClass.newInstance();
	                } catch (Exception e) {
                    	e.printStackTrace();
                    	// Any failure falls back to OverSeaSDKImpl2 and is only printed, so
                    	// getInstance never returns null. This includes the
                    	// IllegalArgumentException from SDKImplBaseFactory.
                    	instance = new OverSeaSDKImpl2();
                    }
                }
            }
        }
        return instance;
    }

    /**
     * 同步初始化接口, 需要同步回调，保证登录等接口在初始化之后才能被调用
     *
     * @param activity MainActivity
     * @param listener 回调函数
     */
    public abstract void initInterface(Activity activity, BKListener listener);

    /**
     * 打开游戏的接口调用，有些游戏如果板块的需要
     * @param activity MainActivity
     */
    public abstract void openGame(Activity activity);
    /**
     * 登录接口，重写sdkImpl时，需要串讲回调事件到listener 当回调接口时应该告诉登录状态
     *
     * @param activity Activity
     * @param listener 回调函数(返回登录信息)
     */
    public abstract void login(Activity activity, BKInf<LoginInfo> listener);


    /**
     * 是否开启协议，默认返回false
     */
    public boolean openProcotol() {
        // Subclasses override this to turn the protocol on.
        return false;
    }

    /**
     * 支付接口
     * @param activity Activity
     * @param pay  支付参数
     * @param listener 回调函数
     */
    public abstract void payment(Activity activity, PayInfo pay,
                                 BKListener listener);




    /**
     * 登出接口
     */
    public abstract void logout();

    /**
     *应该在退出Activity时调用
     *
     * @param activity Activity
     */
    public abstract void onDestroy(Activity activity);


    /**
     * Forwarded from Activity#onNewIntent.
     */
    public abstract void onNewIntent(Intent intent);


    /**
     * 退出游戏
     * @param activity Activity
     * @param listener 回调函数
     */
    public abstract void exit(Activity activity, BKListener listener);

    /**
     * 设置用户监听
     * @param listener
     */
    public abstract void setUserListener(UserListener listener);


    /**
     * The event key and bundle are passed through unchanged.
     */
    public abstract void logCustomEvent(Context context, String eventKey, Bundle bundle);

    /**
     * 更新角色信息,必须在登录后调用
     * @param activity Activity
     * @param data
     */
    public abstract void upRoleData(Activity activity, RoleInfo data);


    /**
     * activity onCreated时
     * @param activity mainActivity
     */
    public abstract void onCreate(Activity activity);

    /**
     * {@link Activity#onPause()} 时
     * @param activity mainActivity
     */
    public abstract void onPause(Activity activity);


    /**
     * {@link Activity#onActivityResult(int, int, Intent)}时
     * @param activity mainActivity
     */
    public abstract void onActivityResult(Activity activity, int requestCode,
                                          int resultCode, Intent data);


    /**
     * {@link Activity#onStop()}时
     * @param activity mainActivity
     */
    public abstract void onStop(Activity activity);

    /**
     * {@link Activity#onResume()}时
     * @param activity mainActivity
     */
    public abstract void onResume(Activity activity);


    /**
     * {@link Activity#onRestart()}时
     * @param activity mainActivity
     */
    public abstract void onRestart(Activity activity);

    /**
     * {@link Activity#onStart()}时
     * @param activity mainActivity
     */
    public abstract void onStart(Activity activity);



    /**
     * {@link Activity#onConfigurationChanged(Configuration)}时
     */
    public abstract void onConfigurationChanged(Configuration config);




    /**
    * {@link Activity#onRequestPermissionsResult(int, String[], int[])}时
    */
    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * {@link Activity#onKeyDown(int, KeyEvent)}时
     */
    public abstract void onKeyDown(int keyCode, KeyEvent event);

    /**
     * 分享
     * @param activity mainActivity
     * @param shareType
     * @param uri
     */
    public abstract void share(Activity activity, ShareType shareType, Uri uri, BKListener listener);


    /**
     * 应用内评论
     * @param listener
     */
    public void appraise(Activity activity, BKListener listener) {}


    /**
     * 预注册
     * @param listener
     */
    public abstract  void preRegister(Activity activity, BKListener listener);

    /**
     * 展示广告
     */
    public abstract void showAd(Activity activity, AdType type, String params, AdListner listener);


	/**
	 * 获取渠道号
	 * @param context
	 * @return
	 */
    public abstract String getAgent(Context context);


	/**
	 * 开启／关闭log
	 * @param isDebug
	 */
    public abstract void openLog(boolean isDebug);


	/**
	 * 获取本地配置的商品
	 * @param listener
	 */
    public abstract void queryLocalGoods(Activity activity, List<String> list, BKInf<List<LPDetailsInfo>> listener);

	/**
	 * 获取activity
	 * @return
	 */
	public abstract Activity getActivity();
}
