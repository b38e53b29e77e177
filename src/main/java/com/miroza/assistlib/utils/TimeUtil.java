/*
 * Turns a timestamp into a relative phrase using the platform's DateUtils.
 */
package com.miroza.assistlib.utils;

import android.content.Context;
import android.text.format.DateUtils;

public class TimeUtil {

    /**
     * The time as the system words it relative to now, e.g. "5 minutes ago", in the device's
     * language.
     */
    public static String formatRelativeTime(Context context, long timeMillis) {
        // MINUTE_IN_MILLIS sets the smallest unit shown, so spans are counted in whole minutes or
        // larger, never in seconds.
        return DateUtils.getRelativeTimeSpanString(timeMillis, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
