/*
 * CheckBox subclass that adds nothing; its single (Context, AttributeSet) constructor lets layouts
 * inflate it by class name.
 */
package com.miroza.baseui.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * The agreement check box of the register and guest screens.
 */
public class BKCheckBox extends CheckBox {

    public BKCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
