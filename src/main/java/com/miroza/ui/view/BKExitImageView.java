package com.miroza.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

/**
 * Keeps a fixed ratioWidth:ratioHeight (721:481) shape; the measured width is always ratioWidth
 * pixels, whatever the parent offers.
 */
public class BKExitImageView extends ImageView{
    private int ratioWidth = 721;
    private int ratioHeight = 481;

    public BKExitImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = View.MeasureSpec.getSize(widthMeasureSpec);
        // 根据宽度计算出高度, 宽度固定为ratioWidth
        int h = w / ratioWidth * ratioHeight;
        setMeasuredDimension(ratioWidth, h);
    }

    public BKExitImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BKExitImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
