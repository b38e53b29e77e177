/*
 * Base for dialogs built from a DialogParams, with layouts, views and strings looked up by
 * resource name. onCreate removes the title, runs initData, inflates the named layout unless
 * contentView is already set, installs it, applies dim and size, then runs initView and
 * initListener. A width or height of 0 in the params keeps the layout's own value.
 */
package com.miroza.baseui.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;

public abstract class BaseDialog extends Dialog {
    protected View contentView;
    private DialogParams dialogConfig;

    /**
     * Dialog takes its theme only in the constructor, so config is read here and must not be null.
     */
    public BaseDialog(@NonNull Context context, DialogParams config) {
        super(context, config.getStyleRes());
        this.dialogConfig = config;
    }

    private void applyLayoutParams(){
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // -1 leaves the window's dim alone; any other value dims what lies behind the dialog, e.g.
        // 0.5f half dark.
        if (dialogConfig.dimAmount != -1)
            getWindow().setDimAmount(dialogConfig.dimAmount);
        if (dialogConfig.getWidth() != 0)
            layoutParams.width = dialogConfig.getWidth();
        if (dialogConfig.getHeight() != 0)
            layoutParams.height = dialogConfig.getHeight();
    }

    public void showShortToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs when setContentView installs contentView, which must already be set so that its layout
     * params can be read.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        if (dialogConfig.getWidth() != 0)
            layoutParams.width = dialogConfig.getWidth();
        if (dialogConfig.getHeight() != 0)
            layoutParams.height = dialogConfig.getHeight();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Comes before super.onCreate and setContentView, since a window feature must be requested
        // before any content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        initData();
        // A subclass may build contentView itself in initData; only if it is still null is the
        // named layout inflated.
        if (contentView == null) contentView = LayoutInflater.from(getContext()).inflate(getResourceId(getLayoutName(), "layout"), null);
        setContentView(contentView);
        // Sets the dim and reapplies the size after the window has added the view.
        applyLayoutParams();
        initView();
        initListener();
    }
    protected abstract void initData();

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract String getLayoutName();

    public int getResourceId(String resourceName, String type) {
        return getContext().getResources().getIdentifier(resourceName, type, getContext().getPackageName());
    }

    /**
     * Resolves the id by name on each call and searches only contentView, so it works only after
     * onCreate has set that view.
     */
    protected <T extends View> T findViewByName(String viewName) {
        return contentView.findViewById(getResourceId(viewName, "id"));
    }

    public int getViewId(String viewId) {
        return getResourceId(viewId, "id");
    }

    /**
     * A name with no string resource resolves to id 0, which getString rejects with an exception.
     */
    public String getStringByName(String name) {
        return getContext().getResources().getString(getResourceId(name, "string"));
    }

    public void showLongToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
    }
}
