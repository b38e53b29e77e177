package com.miroza.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

/**
 * Keeps a fixed ratioWidth:ratioHeight (721:481) shape: it takes the width its parent offers and
 * the height that goes with it.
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
        // The height follows the width; multiplying first keeps the division from truncating to 0.
        int h = w * ratioHeight / ratioWidth;
        setMeasuredDimension(w, h);
    }

    public BKExitImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BKExitImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
