/*
 * TextureView that keeps a requested width-to-height ratio when it is measured. It enlarges one
 * side to reach the ratio rather than shrinking the other. Until setAspectRatio receives two
 * non-zero values, the view simply takes the sizes it is offered.
 */
package com.pelreto.extempore.utility.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class AutoFitTextureView extends TextureView {
    private int ratioWidth = 0, ratioHeight = 0;


    public AutoFitTextureView(Context context) {
        this(context, null);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAspectRatio(int width, int height) {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        this.ratioWidth = width;
        this.ratioHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (0 == ratioWidth || 0 == ratioHeight) {
            setMeasuredDimension(width, height);
        } else {
            // For example, with ratio 4:3 and 1080x1920 offered, 1920*4/3=2560 exceeds 1080, so
            // the view measures 2560x1920. With 1080x600 offered, 800 doesn't exceed 1080, so it
            // measures 1080x810. Integer division truncates.
            if (width < height * ratioWidth / ratioHeight) {
                setMeasuredDimension(height * ratioWidth / ratioHeight, height);
            } else {
                setMeasuredDimension(width, width * ratioHeight / ratioWidth);
            }
        }
    }

}
