package com.miroza.ad;

/**
 * Ad event states; reordering them changes their ordinal() values.
 */
public enum AdState {
    AD_SHOW,

    AD_CLICK,

    AD_REWARD,

    AD_ERROR,

    AD_LOAD
}
