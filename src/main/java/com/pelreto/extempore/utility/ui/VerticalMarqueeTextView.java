package com.pelreto.extempore.utility.ui;

import android.content.Context;
import android.os.SystemClock;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that scrolls its own content upward, like a teleprompter. The scroll is the view's
 * content scroll (scrollTo), so a flipped (mirrored) copy scrolls the same way. Each step is run
 * by a MarqueeRunnable posted on the view's handler, so it always runs on the main thread.
 */
public class VerticalMarqueeTextView extends TextView {

    /**
     * Told once when the last line of the text has scrolled past the top edge.
     */
    public interface MarqueeFinishedListener {
        void onScrollFinished();
    }

    /**
     * Time between two scroll steps.
     */
    private static final long STEP_DELAY_MILLIS = 20;

    private final MarqueeRunnable marqueeRunnable = new MarqueeRunnable(this);
    private MarqueeFinishedListener listener;
    /**
     * Callers pass 10 to 90. The text moves speed / 2 dp per second, so the default 40
     * (200 words per minute) moves 20 dp per second.
     */
    private int speed = 10;
    private boolean running = false;
    /**
     * Kept apart from getScrollY so that slow speeds can move less than a pixel per step, and so
     * that a relayout (new text size) that scrolls the TextView back to the top is undone on the
     * next step.
     */
    private float scrollOffset = 0;
    /**
     * When the last step ran. Each step moves by the time since then, so the speed holds when the
     * handler runs a step late.
     */
    private long lastStepTime;

    public VerticalMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMarqueeFinishedListener(MarqueeFinishedListener listener) {
        this.listener = listener;
    }

    /**
     * Takes effect from the next step, also while scrolling.
     */
    public void setMarqueeSpeed(int speed) {
        this.speed = speed;
    }

    /**
     * Starts, or resumes from the current offset, the upward scroll. Each call moves one step and
     * posts the next one; until the view is laid out it only waits for the layout.
     */
    public void startMarquee() {
        removeCallbacks(marqueeRunnable);
        long now = SystemClock.uptimeMillis();
        // A start or a resume moves one step's time.
        long elapsed = running ? now - lastStepTime : STEP_DELAY_MILLIS;
        lastStepTime = now;
        running = true;
        Layout layout = getLayout();
        if (layout != null && getHeight() > 0) {
            scrollOffset += speed / 2f * getResources().getDisplayMetrics().density * elapsed / 1000f;
            scrollTo(0, (int) scrollOffset);
            // The end is worked out from the current layout, since the text size may change while
            // scrolling.
            int end = getTotalPaddingTop() + layout.getHeight();
            if (scrollOffset >= end) {
                // Still marked running while the listener runs, so restartMarquee() there scrolls
                // again; stopMarquee() there ends it.
                if (listener != null) {
                    listener.onScrollFinished();
                }
                if (scrollOffset >= end) {
                    stopMarquee();
                }
                return;
            }
        }
        postDelayed(marqueeRunnable, STEP_DELAY_MILLIS);
    }

    /**
     * Pauses the scroll and keeps the offset.
     */
    public void stopMarquee() {
        // TextView itself calls stopMarquee() (for its own marquee) on every new layout, e.g. a new
        // text size; only the calls of the app pause the scroll.
        if (TextView.class.getName().equals(new Throwable().getStackTrace()[1].getClassName())) {
            return;
        }
        running = false;
        removeCallbacks(marqueeRunnable);
    }

    /**
     * Goes back to the top. Scrolling goes on from there only if it was running.
     */
    public void restartMarquee() {
        boolean wasRunning = running;
        stopMarquee();
        scrollOffset = 0;
        scrollTo(0, 0);
        if (wasRunning) {
            startMarquee();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(marqueeRunnable);
        super.onDetachedFromWindow();
    }
}
