/*
 * Creates manager objects by reflection. getManager turns a ManagerType into a fully qualified
 * class name in this package, and getClassByName instantiates that class through its no-argument
 * constructor.
 */
package com.miroza.plugin.manager;

public class PluginManagerFactory {
    public enum ManagerType{
        GOOGLE,
        NAVER,
        ONESTORE,
        FACEBOOK,
        APPS_FLYER,
        FIREBASE,
        ADMOB
    }

    /**
     * Holder class: the JVM creates INSTANCE once, when getInstance first touches it.
     */
    private static class Builder {
        public static final PluginManagerFactory INSTANCE = new PluginManagerFactory();
    }

    public static PluginManagerFactory getInstance() {
        return Builder.INSTANCE;
    }

    /**
     * Catches only the listed reflective failures, so a missing or non-instantiable class gives
     * null, and the caller must check for it.
     */
    public Object getClassByName(String clsName) {
        try {
            return Class.forName(clsName).newInstance();
        } catch (IllegalAccessException | InstantiationException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The class is looked up by name at run time, so a manager absent from the build yields null
     * rather than a compile error.
     */
    public Object getManager(ManagerType type){
        String pckName = "com.miroza.plugin.manager.";
        String clsName = "";
        switch (type){
            case GOOGLE:
                clsName = pckName+"NaverGameManagerImpl";
                break;
            case NAVER:
                clsName = pckName+"NaverManagerImpl";
                break;
            case ONESTORE:
                clsName = pckName+"OneStoreManagerImpl";
                break;
            case FACEBOOK:
                clsName = pckName+"NaverGameManagerImpl";
                break;
            case APPS_FLYER:
                clsName = pckName+"NaverGameManagerImpl";
                break;
            case FIREBASE:
                clsName = pckName+"NaverGameManagerImpl";
                break;
            case ADMOB:
                clsName = pckName+"AdmobManagerImpl";
                break;
        }
        if (clsName.equals("")){
            return null;
        }else{
            return getClassByName(clsName);
        }

    }

}
