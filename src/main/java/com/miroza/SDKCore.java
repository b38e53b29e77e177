/*
 * Runs SDK start-up once per process through a lazily created singleton. init switches SdkCore
 * test mode off and initialises SdkCore and AppProperties. Those steps come before initNetwork,
 * which reads the app id, key, channel and base URL from AppProperties. The device, history,
 * download, login and ad managers are initialised next, and the remote config request goes out
 * last. The advertising id is looked up on a separate thread, so init returns before it is known.
 * The result is pushed into AdManager and the network user info, and kept in a volatile field for
 * getAdvertisingId.
 */
package com.miroza;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.miroza.assistlib.utils.AppProperties;
import com.miroza.assistlib.utils.DeviceInfo;
import com.miroza.baselib.network.JsonCallback;
import com.miroza.baselib.network.NetworkConfig;
import com.miroza.baselib.network.download.DownloadManager;
import com.miroza.state.SdkState;
import com.miroza.core.SdkCore;
import com.miroza.plugin.manager.AdManager;
import com.miroza.plugin.manager.HistoryManager;
import com.miroza.plugin.manager.HttpManager;
import com.miroza.plugin.manager.OtherLoginManager;
import com.miroza.plugin.manager.SDKManager;
import com.miroza.plugin.manager.tool.SDKType;
import com.miroza.protocol.bean.BaseBean;
import com.miroza.protocol.bean.ConfigBean;
import com.miroza.protocol.param.BaseParams;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SDKCore {
    /**
     * Volatile because the lookup thread writes it while other threads read it; it stays "" until
     * the lookup succeeds or when Play services are unavailable, and can become null if the
     * returned id is null.
     */
    private volatile String advertisingId = "";

    public static SDKCore getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void init(Application application) {
        disableHiddenApiWarning();
        SdkCore.setTestMode(false);
        SdkCore.getInstance().init(application);
        AppProperties.init(application);
        // Only starts the lookup, so getAdvertisingId and requests sent right after init, such as
        // fetchConfig, may not have the id yet.
        fetchAdvertisingId(application);
        DeviceInfo.getInstance().init(application);
        // Must follow AppProperties.init, since every value set here is read from AppProperties.
        initNetwork();
        HistoryManager.getInstance().init(application);
        DownloadManager.getInstance().init(application);
        OtherLoginManager.getInstance().init(application);
        AdManager.getInstance().init(application);
        // Sent last so the base URL, token and user info from initNetwork are already in place.
        fetchConfig();
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public void fetchConfig(){
        HttpManager.getInstance().postByRsa(SDKType.SDK_CONFIG, null, null, new JsonCallback<BaseBean<ConfigBean>>() {
            @Override
            public void onResponse(BaseBean<ConfigBean> bean, String msg) {
                // Only code 200 stores the config; other codes, and failures, which are ignored,
                // leave SDKManager's config as it was.
                if (bean.getCode() == 200) {
                    SDKManager.getInstance().setConfigBean(bean.getData());
                }
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    private void fetchAdvertisingId(Context context) {
        try {
            // If Play services are missing or not current, no lookup is started and the id remains
            // "".
            if (GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
                // getAdvertisingIdInfo blocks and throws on the main thread, so it runs on its own
                // executor, which is shut down once the lookup is handed to it.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The assignment happens before the two pushes below, so
                            // getAdvertisingId may return the new id while they are still running.
                            advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                            AdManager.getInstance().setAdid(context, advertisingId);
                            // A null id is stored as "" in the network user info, while the field
                            // and AdManager get the raw value.
                            NetworkConfig.getInstance().getUserInfo(BaseParams.class).setAdid(advertisingId == null ? "" : advertisingId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // shutdown does not wait: the queued lookup still runs to completion, then the
                // thread ends and the executor cannot be reused.
                executor.shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initNetwork() {
        SdkState.appId = AppProperties.getJwAppId();

        NetworkConfig.getInstance().setToken(AppProperties.getJwAppKey());
        // The base URL is read from the "base_url" property key; the app id and key also feed
        // SdkState and the token.
        NetworkConfig.getInstance().setBaseUrl(AppProperties.getValue("base_url"));
        NetworkConfig.getInstance().setUserInfo(new BaseParams(AppProperties.getJwAppId(), AppProperties.getChannel()));
    }

    /**
     * The holder class is initialised on the first getInstance call, which makes creating INSTANCE
     * lazy and thread-safe under JVM class-initialisation rules.
     */
    private static class SingletonHolder {
        public static final SDKCore INSTANCE = new SDKCore();
    }

    // Suppresses the system warning shown when hidden APIs are accessed
    private void disableHiddenApiWarning() {
        try {
            // The constructor is only made accessible and is never used; each block catches its
            // own exceptions, so a failure here does not skip the second block.
            Class<?> cls = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> declaredConstructor = cls.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // invoke receives null because currentActivityThread is static; the returned object is
            // the instance whose field is set below.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
