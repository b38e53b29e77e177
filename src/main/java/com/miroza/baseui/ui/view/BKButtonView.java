/*
 * Button subclass with only the inflation constructor, so it can be created only where an
 * AttributeSet is supplied, as from XML.
 */
package com.miroza.baseui.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The exit dialog's "continue playing" button.
 */
public class BKButtonView extends Button {

    public BKButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
