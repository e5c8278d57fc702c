/*
 * Draws a range bar with two thumbs and turns touch drags into thumb values from 0 to 100. A touch
 * down picks the nearer thumb and stores it in activeThumb. Each move then sets that thumb, held
 * so the start never passes the end, and tells every registered listener. Up or cancel reports the
 * last value and clears activeThumb. setThumbValue moves a thumb without telling anyone. valueToX
 * and xToValue map values to pixels over the same inset track, so the drawn thumbs and the touch
 * positions agree.
 */
package com.pelreto.extempore.video.trim.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelreto.extempore.video.trim.listener.RangeChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar with two draggable thumbs: thumb 0 marks the range start and thumb 1 the range end. Thumb
 * values run from 0 to 100 (percent of the bar width), and the start never passes the end.
 */
public class RangeSeekBarView extends View {

    private final List<RangeChangeListener> listeners = new ArrayList<>();
    private final float[] thumbValues = {0, 100};
    private final Paint trackPaint = new Paint();
    private final Paint rangePaint = new Paint();
    private final Paint thumbPaint = new Paint();
    /**
     * Thumb width in pixels (12 dp). It also insets the track on each side, so a thumb at 0 or 100
     * is still drawn inside the view.
     */
    private final float thumbWidth;
    private final int barHeight;
    /**
     * The thumb being dragged, -1 when none.
     */
    private int activeThumb = -1;

    public RangeSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        thumbWidth = 12 * density;
        // Preferred height in pixels: 40 dp, cut down to a whole number by the cast.
        barHeight = (int) (40 * density);
        trackPaint.setColor(Color.DKGRAY);
        rangePaint.setColor(Color.argb(128, 255, 255, 255));
        thumbPaint.setColor(Color.WHITE);
    }

    public void addOnRangeSeekBarListener(RangeChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * Moves a thumb without reporting it, so the owner can set the range itself.
     */
    public void setThumbValue(int index, float value) {
        thumbValues[index] = value;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is whatever the parent offers. The height asks for barHeight, but resolveSize
        // lets an exact spec, or a smaller at-most spec, win.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(barHeight, heightMeasureSpec));
    }

    /**
     * The usable width; thumbs are drawn inside it so both ends stay reachable.
     */
    private float trackWidth() {
        // The floor of 1 keeps xToValue from dividing by zero when the view is narrower than its
        // padding plus two thumbs.
        return Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbWidth);
    }

    private float valueToX(float value) {
        // Example: with no padding, thumbWidth 24 and a view 548 wide, the track is 500 wide, so
        // value 50 maps to 24 + 250 = 274.
        return getPaddingLeft() + thumbWidth + value / 100 * trackWidth();
    }

    private float xToValue(float x) {
        // This is the inverse of valueToX. The clamp pins a drag past either end at 0 or 100: with
        // the numbers above, x 274 gives 50 and x 0 gives 0.
        float value = (x - getPaddingLeft() - thumbWidth) / trackWidth() * 100;
        return Math.max(0, Math.min(100, value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float startX = valueToX(thumbValues[0]);
        float endX = valueToX(thumbValues[1]);
        canvas.drawRect(getPaddingLeft(), top, getWidth() - getPaddingRight(), bottom, trackPaint);
        canvas.drawRect(startX, top, endX, bottom, rangePaint);
        // The start thumb is drawn left of its x and the end thumb right of its x, so the thumbs
        // never cover the range, even when start equals end.
        canvas.drawRect(startX - thumbWidth, top, startX, bottom, thumbPaint);
        canvas.drawRect(endX, top, endX + thumbWidth, bottom, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken; a touch between equal distances takes the end thumb.
                activeThumb = Math.abs(x - valueToX(thumbValues[0])) < Math.abs(x - valueToX(thumbValues[1])) ? 0 : 1;
                for (RangeChangeListener listener : listeners) {
                    listener.onRangeTouchDown(this, activeThumb, thumbValues[activeThumb]);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // A move with no thumb taken by a down in this view is refused.
                if (activeThumb < 0) {
                    return false;
                }
                float value = xToValue(x);
                // Each thumb is held at the other thumb's value, which keeps start <= end.
                thumbValues[activeThumb] = activeThumb == 0 ? Math.min(value, thumbValues[1]) : Math.max(value, thumbValues[0]);
                invalidate();
                for (RangeChangeListener listener : listeners) {
                    // Each listener gets onRangeUpdated and then onRangeTouchMove, with the same
                    // value.
                    listener.onRangeUpdated(this, activeThumb, thumbValues[activeThumb]);
                    listener.onRangeTouchMove(this, activeThumb, thumbValues[activeThumb]);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (activeThumb < 0) {
                    return false;
                }
                for (RangeChangeListener listener : listeners) {
                    listener.onRangeTouchUp(this, activeThumb, thumbValues[activeThumb]);
                }
                // Clearing the thumb makes further moves be refused until the next down.
                activeThumb = -1;
                return true;
        }
        // Any other action, such as a second pointer, is not handled.
        return false;
    }
}
