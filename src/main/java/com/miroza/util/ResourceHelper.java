/*
 * Looks resources up by name within the context's own package, one helper per resource type,
 * through Resources.getIdentifier. getIdentifier returns 0 when no resource of that name and type
 * exists, and the id-returning helpers pass that 0 on to the caller.
 */
package com.miroza.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ResourceHelper {

    public static int getAnimId(Context context, String idName) {
        return context.getResources().getIdentifier(idName, "anim", context.getPackageName());
    }

    public static int getColorId(Context context, String idName) {
        return context.getResources().getIdentifier(idName, "color", context.getPackageName());
    }

    public static Drawable getDrawable(Context context, String idName) {
        int id = context.getResources().getIdentifier(idName, "drawable", context.getPackageName());
        // With an unknown name the id is 0, and getDrawable throws Resources.NotFoundException
        // instead of returning null.
        return context.getResources().getDrawable(id);
    }

    public static int getDrawableId(Context context, String idName) {
        return context.getResources().getIdentifier(idName, "drawable", context.getPackageName());
    }

    public static int getViewId(Context context, String idName) {
        return context.getResources().getIdentifier(idName, "id", context.getPackageName());
    }

    public static int getLayoutId(Context context, String idName) {
        return context.getResources().getIdentifier(idName, "layout", context.getPackageName());
    }

    public static String getString(Context context, String idName) {
        int id = context.getResources().getIdentifier(idName, "string", context.getPackageName());
        // Same as getDrawable: an unknown name gives id 0, and getString throws
        // Resources.NotFoundException.
        return context.getResources().getString(id);
    }

    public static int getStringId(Context context, String idName) {
        return context.getResources().getIdentifier(idName, "string", context.getPackageName());
    }

    public static int getStyleId(Context context, String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }


}
