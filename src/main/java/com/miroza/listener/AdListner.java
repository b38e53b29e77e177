/*
 * Callback interface that reports ad progress as AdState values.
 */
package com.miroza.listener;

import com.miroza.ad.AdState;

/**
 * 广告监听
 */
public interface AdListner {
    void adState(AdState status);
}
