/*
 * Runnable that starts the marquee on the view it was built with, so the start can run later.
 */
package com.pelreto.extempore.utility.ui;

class MarqueeRunnable
        implements Runnable {
    final VerticalMarqueeTextView marqueeView;

    MarqueeRunnable(VerticalMarqueeTextView view) {
        this.marqueeView = view;
    }

    @Override
    public void run() {
        this.marqueeView.startMarquee();
    }
}
