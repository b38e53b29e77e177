/*
 * Non-cancelable message dialog with a title, a body and an OK button that dismisses it. The
 * constructor's text is shown unless a TipConfig is present, in which case the config supplies the
 * text plus an optional background color and size for the content view.
 */
package com.miroza.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.miroza.baseui.ui.base.DefaultDialogParams;
import com.miroza.baseui.ui.base.BaseDialog;

public class BKTipDialog extends BaseDialog {
    private TipConfig config;
    private String title = "", message = "";
    private TextView messageView, titleView;

    public BKTipDialog(@NonNull Context context, String title, String message) {
        super(context, new DefaultDialogParams(context).setStyleResByName(context, "MiroZa_Grey"));
        this.title = title;
        this.message = message;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initData() {
        // Clears the window background so only the layout's own drawing shows around the content.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected void initListener() {
        // Uses titleView and messageView, so initView must already have run. Without a config, the
        // constructor's title and message are shown and nothing else changes.
        if (config == null) {
            titleView.setText(title);
            messageView.setText(message);
            return;
        }
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        // A value of -1 in color, width or height leaves that property as the layout set it; e.g.
        // width 600 with height -1 changes only the width. The layout params object is edited in
        // place.
        if (config.bgColor != -1) {
            contentView.setBackgroundColor(config.bgColor);
        }
        if (config.width != -1) {
            lp.width = config.width;
        }
        if (config.height != -1) {
            lp.height = config.height;
        }
        titleView.setText(config.titleText);
        messageView.setText(config.contentText);
    }

    @Override
    protected void initView() {
        messageView = (TextView) findViewByName("dia_tip_content");
        titleView = (TextView) findViewByName("dia_tip_title");

        Button okBtn = (Button) findViewByName("dia_tip_ok");
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected String getLayoutName() {
        return "miroza_dialog_tip";
    }

    /**
     * Optional overrides for the tip; -1 in width, height or bgColor means keep the layout's
     * value.
     */
    public static class TipConfig {
        private int width;
        private int height;
        private int bgColor;
        private String titleText;
        private String contentText;
    }
}
