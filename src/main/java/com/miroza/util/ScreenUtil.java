/*
 * Static helpers that read the orientation, the screen size class, pixel sizes and the status bar
 * height from a context's resources, convert dp to pixels and open a url. No state is kept between
 * calls.
 */
package com.miroza.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;

/**
 * Screen metrics in pixels, read from the current resources, so they follow a rotation.
 */
public class ScreenUtil {

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * A large or extra-large screen.
     */
    public static boolean isTablet(Context context) {
        // Masking screenLayout keeps only its size bits; large and extra-large both have size
        // values at or above SCREENLAYOUT_SIZE_LARGE, so both count.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 0 when the system gives no status bar height.
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the android package has no dimen of that name, which is the
        // case the next line checks.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }

    /**
     * Rounded to the nearest pixel: 130 dp at density 3 gives 390 px.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Same as dp2px, with the same rounding.
     */
    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    /**
     * Opens the url in the browser.
     */
    public static void openLink(Context context, String url) {
        // FLAG_ACTIVITY_NEW_TASK lets the call work from a context that is not an activity, such
        // as the application.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
