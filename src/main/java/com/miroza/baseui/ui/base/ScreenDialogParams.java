/*
 * Sizes a dialog as fractions of the screen: each fraction is multiplied by the screen size from
 * ScreenUtil and truncated to an int, e.g. 0.8f of a 1080-pixel width gives 864. The shorter
 * constructors use a full dim of 1f and styleRes -1, so the style is picked by name or falls back
 * to the default. A fraction of 0 gives 0, which BaseDialog reads as keeping the layout's own
 * size.
 */
package com.miroza.baseui.ui.base;

import android.content.Context;
import android.text.TextUtils;

import com.miroza.util.ResourceHelper;
import com.miroza.util.ScreenUtil;

public class ScreenDialogParams  extends DialogParams{

    public ScreenDialogParams(Context context, float widthPersent, float heightPersent) {
        this(context, widthPersent, heightPersent, 1f, -1, "");
    }

    public ScreenDialogParams(Context context, float widthPersent, float heightPersent, String style) {
        this(context, widthPersent, heightPersent, 1f, -1, style);
    }

    public ScreenDialogParams(Context context, float widthPersent, float heightPersent, float dim, int styleRes, String style) {
        this.width = (int) (ScreenUtil.getScreenWidth(context) * widthPersent);
        this.height = (int) (ScreenUtil.getScreenHeight(context) * heightPersent);
        this.dimAmount = dim;
        // A negative styleRes with no name uses MiroZa_CommonDialog; only -1 triggers a name
        // lookup, and other negatives pass through.
        if (styleRes < 0 && TextUtils.isEmpty(style))
            this.styleRes = ResourceHelper.getStyleId(context, "MiroZa_CommonDialog");
        else
            this.styleRes = styleRes == -1 ? ResourceHelper.getStyleId(context, style) : styleRes;
    }
}
