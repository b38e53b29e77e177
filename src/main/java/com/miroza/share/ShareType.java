package com.miroza.share;

/**
 * The kinds of share content: link, picture and video.
 */
public enum ShareType {
    /**
     * 分享链接
     */
    URL,
    /**
     * 分享图片
     */
    PIC,
    /**
     * 分享视频
     */
    VIDEO
}
