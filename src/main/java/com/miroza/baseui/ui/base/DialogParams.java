/*
 * Holds the size, dim and theme that a BaseDialog reads when it is built. BaseDialog keeps the
 * layout's own size for a width or height of 0, and leaves the window dim unchanged for a
 * dimAmount of -1. Both setters return this, so calls can be chained.
 */
package com.miroza.baseui.ui.base;

import android.content.Context;

import com.miroza.util.ResourceHelper;

public abstract class DialogParams {
    protected DialogParams() {
    }

    public int width = 0;
    public int height = 0;
    public float dimAmount = -1;
    public int styleRes = -1;

    public DialogParams setStyleResByName(Context context, String style) {
        styleRes = ResourceHelper.getStyleId(context, style);
        return this;
    }

    public int getHeight() {
        return height;
    }

    public int getStyleRes() {
        return styleRes;
    }

    public int getWidth() {
        return width;
    }

    public DialogParams setStyleRes(int styleRes) {
        this.styleRes = styleRes;
        return this;
    }

}
