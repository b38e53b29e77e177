/*
 * Loads com.miroza.OverSeaSDKFactory by reflection on first use and caches it;
 * MiroZaSDK.getInstance asks it for the implementation class name.
 */
package com.miroza;

public abstract class SDKImplBaseFactory {
    private volatile static SDKImplBaseFactory sdkImplFactory = null;

    public static SDKImplBaseFactory getInstance(){
        if(sdkImplFactory == null){
            try {
                Class<?> aClass = Class.forName("com.miroza.OverSeaSDKFactory");
                sdkImplFactory = (SDKImplBaseFactory)aClass.newInstance();
            }catch (Exception e) {
                e.printStackTrace();
                // Any reflection or cast failure becomes an IllegalArgumentException.
                throw new IllegalArgumentException("SDKImplBaseFactory 创建异常");
            }
        }
        return sdkImplFactory;
    }

    public abstract String getImplClass();
}
