/*
 * A BaseDialog subclass whose four hooks each throw AbstractMethodError, so a subclass must
 * override initData, initListener, initView and getLayoutName before any of them runs.
 */
package com.miroza.ui.dialog;

import com.miroza.baseui.ui.base.BaseDialog;

public class BKBaseDialog extends BaseDialog {
    String url;

    @Override
    protected void initData() {
        throw new AbstractMethodError();
    }

    @Override
    protected void initListener() {
        throw new AbstractMethodError();
    }

    @Override
    protected void initView() {
        throw new AbstractMethodError();
    }

    @Override
    protected String getLayoutName() {
        throw new AbstractMethodError();
    }

    protected BKBaseDialog() {
        super(null, null);
    }
}
