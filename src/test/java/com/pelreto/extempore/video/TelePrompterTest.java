/*
 * Checks the teleprompter screen, which records nothing. The first test sets speed, size and
 * mirror mode, then runs a whole read: countdown, pause and resume, and closing when the script
 * ends. The second pauses in the gap between the end of the countdown and the first scroll. The
 * scrolling view is activeScriptView. It switches from the mirrored text to the plain marquee text
 * when mirror mode goes off, and keeps the chosen size.
 */
package com.pelreto.extempore.video;

import static com.pelreto.extempore.Views.drawable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.pelreto.extempore.R;
import com.pelreto.extempore.Session;
import com.pelreto.extempore.script.StoryScreens;
import com.pelreto.extempore.utility.PrefsUtils;

import host.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TelePrompterTest {

    @Test
    public void startCountsDownThenScrollsPausesResumesAndClosesAtScriptEnd() throws Exception {
        Session.restore("token-olivia");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TelePrompterActivity.class)
                .putExtra("Story", StoryScreens.story(1, "Product launch", "Welcome everyone.<br />Today we show the new range."))
                .putExtra("isTeleprompterMode", true);
        TelePrompterActivity prompter = Robolectric.buildActivity(TelePrompterActivity.class, intent).setup().get();
        AndroidHost.pass(0);
        // In teleprompter mode the mirrored view shows first, turned upside down by a vertical
        // scale of -1.
        assertEquals(View.VISIBLE, prompter.findViewById(R.id.scriptMirrorText).getVisibility());
        assertEquals(-1f, prompter.findViewById(R.id.scriptMirrorText).getScaleY(), 0);

        ((SeekBar) prompter.findViewById(R.id.scriptTextSpeed)).setProgress(70);
        // Progress 70 shows and stores 400, in the same WORDS_PER_MINUTE preference the camera
        // screen uses.
        assertEquals("Scroll speed (400)", ((TextView) prompter.findViewById(R.id.speedDisplayText)).getText().toString());
        assertEquals("400", PrefsUtils.getStringPreference(prompter, "WORDS_PER_MINUTE", null));
        ((SeekBar) prompter.findViewById(R.id.scriptTextSize)).setProgress(5);
        assertEquals("Text Size (20)", ((TextView) prompter.findViewById(R.id.sizeDisplayText)).getText().toString());
        // On this screen the switch in the stop-record panel turns mirror mode off.
        prompter.findViewById(R.id.stopRecordSetting).performClick();
        ((Switch) prompter.findViewById(R.id.switch1)).setChecked(false);
        assertEquals(View.GONE, prompter.findViewById(R.id.scriptMirrorText).getVisibility());
        assertEquals(prompter.findViewById(R.id.scriptMarqueText), prompter.activeScriptView);
        assertFalse(PrefsUtils.getBooleanPreference(prompter, "MIRROR_MODE", true));
        // The size of 20 set earlier carries over to the view that is now active.
        assertEquals(20f, prompter.activeScriptView.getTextSize(), 0.01);

        prompter.findViewById(R.id.video).performClick();
        // Starting hides the footer of controls for the whole read.
        assertEquals(View.GONE, prompter.findViewById(R.id.footerLayoutContainer).getVisibility());
        AndroidHost.pass(1000);
        // One second in, the countdown shows 4.
        assertEquals("4", ((TextView) prompter.findViewById(R.id.countDownText)).getText().toString());
        AndroidHost.pass(7000);
        assertEquals(0, prompter.activeScriptView.getScrollY());   // scrolling starts 3 s after the countdown
        AndroidHost.pass(1000);
        int scrolled = prompter.activeScriptView.getScrollY();
        assertEquals(40, scrolled, 2);                             // speed 80: 40 dp a second

        // Pausing swaps the icon to play and holds the scroll still for the next second.
        prompter.findViewById(R.id.stopScroll).performClick();
        assertEquals(R.drawable.play_red, drawable(prompter, R.id.stopScroll));
        AndroidHost.pass(1000);
        assertEquals(scrolled, prompter.activeScriptView.getScrollY());
        // Resuming shows the pause icon again, and the scroll moves on from where it stopped.
        prompter.findViewById(R.id.stopScroll).performClick();
        assertEquals(R.drawable.pause, drawable(prompter, R.id.stopScroll));
        AndroidHost.pass(1000);
        assertTrue(prompter.activeScriptView.getScrollY() > scrolled);

        // Ten more seconds carry this two-line script past its end. Reaching the end closes the
        // screen and leaves the play icon showing.
        AndroidHost.pass(10000);
        assertTrue(prompter.isFinishing());
        assertEquals(R.drawable.play_red, drawable(prompter, R.id.stopScroll));
    }

    @Test
    public void pauseAfterCountdownBeforeScrollStartsKeepsScriptStill() throws Exception {
        Session.restore("token-olivia");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TelePrompterActivity.class)
                .putExtra("Story", Takes.longStory(1));
        TelePrompterActivity prompter = Robolectric.buildActivity(TelePrompterActivity.class, intent).setup().get();
        prompter.findViewById(R.id.video).performClick();
        AndroidHost.pass(6000);                                        // the countdown is over, the scroll not begun
        // A pause made before scrolling begins still holds after the moment scrolling would have
        // started.
        prompter.findViewById(R.id.stopScroll).performClick();
        AndroidHost.pass(5000);
        assertEquals(R.drawable.play_red, drawable(prompter, R.id.stopScroll));
        assertEquals(0, prompter.activeScriptView.getScrollY());

        // Resuming then starts the scroll within a second.
        prompter.findViewById(R.id.stopScroll).performClick();
        AndroidHost.pass(1000);
        assertTrue(prompter.activeScriptView.getScrollY() > 0);
    }
}
