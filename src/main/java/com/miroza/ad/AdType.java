package com.miroza.ad;

/**
 * Ad formats; renaming a constant changes name() and breaks valueOf lookups.
 */
public enum AdType {
    /**
     * Banner广告
     */
    Banner,
    /**
     * 插屏广告
     */
    FullVideo,
    /**
     * 激励视频广告
     */
    RewardVideo,
    /**
     * 开屏广告
     */
    Splash
}
