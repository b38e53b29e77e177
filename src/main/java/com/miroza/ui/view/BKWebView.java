/*
 * A WebView subclass for SDK pages whose two constructors, one for code and one for layout
 * inflation, both switch on JavaScript in the view's settings as soon as the superclass is built.
 */
package com.miroza.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of every SDK page. Each page talks to the SDK through a JavaScript interface and no
 * caller turns JavaScript on, so the view does it itself.
 */
public class BKWebView extends WebView {

    public BKWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }

    public BKWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }
}
