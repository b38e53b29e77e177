/*
 * Base for popup windows whose content is inflated from a layout name during construction. The
 * constructor turns a zero width or height into WRAP_CONTENT. init then makes the window
 * focusable, touchable and closable by an outside touch, inflates the layout, sets the size, and
 * calls initListener before initView. Both hooks run inside the constructor, before any subclass
 * field initializers have run.
 */
package com.miroza.baseui.ui.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.miroza.util.ResourceHelper;

public abstract class BasePopupWindow extends PopupWindow {
    protected Context context;
    private int width;
    private int height;

    public BasePopupWindow(final Context context, int width, int height) {
        super(context);
        // For example, (context, 0, 300) gives a popup that wraps its content in width and is 300
        // pixels high.
        this.width = width == 0? ViewGroup.LayoutParams.WRAP_CONTENT : width;
        this.height = height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height;
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(null);
        setTouchable(true);
        inflateContentView(context);
        setWidth(width);
        setHeight(height);
        initListener();
        initView();
    }

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract String getLayoutName();

    protected <T extends View> T findViewByName(String name){
        return getContentView().findViewById(ResourceHelper.getViewId(getContentView().getContext(), name)
        );
    }

    public void inflateContentView(Context context) {
        super.setContentView(LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId(context, getLayoutName()), null));
    }
}
