/*
 * Resolves the Naver plugin lazily through PluginManagerFactory, with a no-op fallback. It defines
 * the contract the plugin must provide: SDK init, login init and login, board, feed and apology
 * screens, country code lookup and shutdown.
 */
package com.miroza.plugin.manager;

import android.app.Activity;
import android.content.Context;

import com.miroza.plugin.empty.NaverEmpty;
import com.miroza.plugin.listener.NaverInf;

public abstract class NaverManagerInf {

    private static NaverManagerInf INSTANCE;

    /**
     * Double-checked locking runs the factory lookup once. When the factory returns null,
     * NaverEmpty is used, so getInstance never returns null. After the first call the instance is
     * fixed and the factory is not asked again.
     */
    public static NaverManagerInf getInstance() {
        if (INSTANCE == null) {
            synchronized (NaverManagerInf.class) {
                if (INSTANCE == null) {
                    Object o = PluginManagerFactory.getInstance().getManager(PluginManagerFactory.ManagerType.NAVER);
                    if (o != null) {
                        INSTANCE = (NaverManagerInf) o;
                    }
                    if (INSTANCE == null) {
                        INSTANCE = new NaverEmpty();
                    }
                }
            }
        }
        return INSTANCE;
    }

    public abstract void init(Activity activity,String loungeId,String clientId,String clientSecret);
    public abstract void loginInit(Context context,String clientId,String clientSercret,String clientName);
    public abstract void finishSdk();
    public abstract void login(Activity activity, NaverInf naverInf);
    public abstract void startBoard(Activity activity,int gameVersionId);
    public abstract void startFeed(Activity activity, long feeId, boolean isQa);
    public abstract void startSorry(Activity activity);
    public abstract void getCountryCode(Activity activity);
}
