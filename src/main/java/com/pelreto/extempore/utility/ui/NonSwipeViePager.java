/*
 * ViewPager that ignores all touch input, so pages change only through code, and whose page
 * changes always animate for the same fixed time.
 */
package com.pelreto.extempore.utility.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class NonSwipeViePager extends ViewPager {
    public NonSwipeViePager(Context context) {
        super(context);
        initScroller();
    }

    public NonSwipeViePager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();

    }

    // Swaps the pager's internal scroller for one with a fixed scroll duration.
    private void initScroller() {
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(getContext());
            // If the private field isn't found, the exception is printed and the pager keeps its
            // default scroller.
            mScroller.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    public class FixedSpeedScroller extends Scroller {
        public FixedSpeedScroller(Context context) {
            super(context, new DecelerateInterpolator());
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The requested duration is ignored, so every scroll, including setCurrentItem
            // animations, takes 350 ms.
            super.startScroll(startX, startY, dx, dy, 350);
        }
    }
}
