/*
 * Checks the vertical marquee on a 100 px high view holding 40 lines of text. It scrolls at half
 * its set speed in pixels per second at density 1, holds its place when stopped, and returns to
 * the top on restart. It calls its finished listener once, when the text has scrolled past its
 * end.
 */
package com.pelreto.extempore.utility.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import host.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VerticalMarqueeTextViewTest {

    /**
     * Counts finished-listener calls within a test.
     */
    private int finished;

    /** A 100 px high script view on a screen of density 1, holding 40 lines. */
    private VerticalMarqueeTextView scriptView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VerticalMarqueeTextView view = new VerticalMarqueeTextView(activity, null);
        StringBuilder text = new StringBuilder("Line 1");
        for (int line = 2; line <= 40; line++) text.append("\nLine ").append(line);
        view.setText(text);
        activity.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        AndroidHost.pass(0);
        return view;
    }

    @Test
    public void scrollsUpAtTheSetSpeedPausesResumesRestartsAndTellsTheEndOnce() {
        VerticalMarqueeTextView view = scriptView();
        view.setMarqueeFinishedListener(() -> finished++);
        // At speed 40 the view moves 20 px each second.
        view.setMarqueeSpeed(40);
        view.startMarquee();
        AndroidHost.pass(1000);
        assertEquals(20, view.getScrollY(), 1);   // speed / 2 dp per second

        view.stopMarquee();
        AndroidHost.pass(1000);
        assertEquals(20, view.getScrollY(), 1);
        // Stopping keeps the position, and at speed 80 a further second adds 40 px: 20 + 40 = 60.
        view.setMarqueeSpeed(80);
        view.startMarquee();
        AndroidHost.pass(1000);
        assertEquals(60, view.getScrollY(), 2);

        // Restart returns to 0 and goes on at speed 80: half a second gives 20 px.
        view.restartMarquee();
        assertEquals(0, view.getScrollY());
        AndroidHost.pass(500);
        assertEquals(20, view.getScrollY(), 1);

        // The end is the top padding plus the text layout's height; the wait covers that distance
        // at 40 px per second plus one extra second.
        int end = view.getTotalPaddingTop() + view.getLayout().getHeight();
        AndroidHost.pass(1000L * end / 40 + 1000);
        assertEquals(1, finished);
        int stoppedAt = view.getScrollY();
        assertTrue(stoppedAt >= end);
        // Once finished the view stays where it stopped, and the listener is not called again.
        AndroidHost.pass(2000);
        assertEquals(stoppedAt, view.getScrollY());
        assertEquals(1, finished);
    }

    @Test
    public void restartKeepsAStillScriptStillAndAListenerThatRestartsLoopsFromTheTop() {
        VerticalMarqueeTextView still = scriptView();
        // Restarting a marquee that was never started leaves it at 0.
        still.restartMarquee();
        AndroidHost.pass(1000);
        assertEquals(0, still.getScrollY());

        VerticalMarqueeTextView looping = scriptView();
        looping.setMarqueeFinishedListener(() -> {
            finished++;
            looping.restartMarquee();
        });
        looping.setMarqueeSpeed(90);
        looping.startMarquee();
        int end = looping.getTotalPaddingTop() + looping.getLayout().getHeight();
        // Speed 90 gives 45 px per second; the listener restarts from the top, so about half a
        // second after the end the view sits between 0 and half the end.
        AndroidHost.pass(1000L * end / 45 + 500);
        assertEquals(1, finished);
        assertTrue(looping.getScrollY() > 0 && looping.getScrollY() < end / 2);
    }
}
