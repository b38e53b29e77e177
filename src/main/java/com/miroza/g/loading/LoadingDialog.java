/*
 * Loading dialog showing a spinning image and an optional tip. Views are looked up by resource
 * name in initView. initListener then applies the optional style, shows the tip if it has text and
 * attaches the rotation animation, so it depends on initView having assigned both views. The back
 * key and outside touches cannot cancel it, so code must dismiss it.
 */
package com.miroza.g.loading;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.miroza.baseui.ui.base.BaseDialog;
import com.miroza.baseui.ui.base.DefaultDialogParams;
import com.miroza.util.ResourceHelper;

public class LoadingDialog extends BaseDialog {

    private String tip = "";
    private LoadingStyle style;
    private TextView tipView;
    private ImageView imageView;


    public LoadingDialog(@NonNull Context context, String tip) {
        super(context, new DefaultDialogParams(context));
        this.tip = tip;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initData() {
        // A transparent window background lets only the content view's own background and size
        // show.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected void initListener() {
        if (style != null) {
            ViewGroup.LayoutParams lp = contentView.getLayoutParams();
            // -1 in a style field keeps the layout's value. For example, width 200 replaces
            // lp.width while height -1 keeps the layout height.
            if (style.backgroundColor != -1) {
                contentView.setBackgroundColor(style.backgroundColor);
            }
            if (style.image != null) {
                imageView.setImageDrawable(style.image);
            }
            if (style.width != -1) {
                lp.width = style.width;
            }
            if (style.height != -1) {
                lp.height = style.height;
            }
        }

        // With a null or empty tip, the tip view keeps the visibility set in its layout.
        if (!TextUtils.isEmpty(tip)) {
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(tip);
        }

        // The animation is resolved by name at run time, so renaming miroza_loading_anim is not
        // caught when compiling.
        Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(), ResourceHelper.getAnimId(getContext(), "miroza_loading_anim"));
        imageView.setAnimation(rotateAnimation);
    }

    @Override
    protected void initView() {
        // These lookups use layout ids by name, so they must match the miroza_dialog_loading
        // layout.
        imageView = (ImageView) findViewByName("dialog_loading_img");
        tipView = (TextView) findViewByName("dialog_loading_tip");
    }

    @Override
    protected String getLayoutName() {
        return "miroza_dialog_loading";
    }

    /**
     * Appearance overrides for contentView and the image. A null image or a -1 number leaves that
     * part unchanged.
     */
    public static class LoadingStyle {
        private int backgroundColor;//contentView 的背景
        private Drawable image;//图标
        private int width;
        private int height;
    }
}
