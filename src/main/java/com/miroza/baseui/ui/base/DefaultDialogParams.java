/*
 * Fills DialogParams from given pixel sizes, dim and style. The one-argument form passes width and
 * height 0, which BaseDialog treats as keeping the layout's size, a dim of 1f, and styleRes -1
 * with no name, so the style falls back to MiroZa_CommonDialog.
 */
package com.miroza.baseui.ui.base;

import android.content.Context;
import android.text.TextUtils;

import com.miroza.util.ResourceHelper;

public class DefaultDialogParams extends DialogParams{
    public DefaultDialogParams(Context context) {
        this(context, 0, 0, 1f, -1, "");
    }


    public DefaultDialogParams(Context context, int width, int height, float dim, int styleRes, String style) {
        this.width = width; this.height = height; this.dimAmount = dim;
        // With neither style given, MiroZa_CommonDialog is used; an explicit styleRes wins over a
        // style name.
        if (styleRes == -1 && TextUtils.isEmpty(style))
            this.styleRes = ResourceHelper.getStyleId(context, "MiroZa_CommonDialog");
        else
            this.styleRes = styleRes == -1 ? ResourceHelper.getStyleId(context, style) : styleRes;
    }
}
