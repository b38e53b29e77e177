package androidx.core.content;

import android.content.Context;
import android.content.res.ColorStateList;

/** Stand-in for androidx.core's ContextCompat, for the one call the SDK makes (API 23+ has it built in). */
public class ContextCompat {
    public static ColorStateList getColorStateList(Context context, int id) {
        return context.getColorStateList(id);
    }
}
