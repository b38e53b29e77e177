/*
 * Fixes the startup order of an activity: onCreate calls initParams, then inflates the layout
 * named by getLayoutName, then runs initView and initData. Layouts are found by name at run time
 * through getResId rather than by a generated constant.
 */
package com.miroza.baseui.ui.base;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

public abstract class BaseActivity extends Activity {

    protected abstract void initParams();

    protected abstract void initData();

    protected abstract void initView();

    public int getResId(String name, String type) {
        return getResources().getIdentifier(name, type, getPackageName());
    }

    protected abstract String getLayoutName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParams();
        setContentView(getResId(getLayoutName(), "layout"));
        initView();
        initData();
    }
}
