/*
 * Runs a full-screen teleprompter that scrolls a script in one of two text views, a plain one and
 * a vertically flipped mirror copy. onCreate loads the script from the intent, or a fallback
 * message, fills both views and attaches listener objects that receive the activity to the seek
 * bars, setting buttons and mirror switch. updateScriptView shows the view that mirrorMode selects
 * and keeps it in activeScriptView, which the speed setting then works on. Both countdown timers
 * are created with the activity and cancelled in onDestroy.
 */
package com.pelreto.extempore.video;

import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.pelreto.extempore.AuthGuardActivity;
import com.pelreto.extempore.R;
import com.pelreto.extempore.script.model.Script;
import com.pelreto.extempore.utility.PrefsUtils;
import com.pelreto.extempore.utility.ThankYouMessage;
import com.pelreto.extempore.utility.ui.VerticalMarqueeTextView;

public class TelePrompterActivity extends AuthGuardActivity {

    /**
     * This default is replaced in onCreate by the "MIRROR_MODE" preference, which itself defaults
     * to true.
     */
    boolean mirrorMode = true;
    boolean scrolling = false;

    /**
     * Field initializers build both timers with 1000 ms ticks (5000 ms and 3000 ms), so they exist
     * before onCreate and are cancelled in onDestroy.
     */
    CountDownTimer startCountdown = new StartCountdownTimer(this, 5000, 1000);
    CountDownTimer scrollDelay = new ScrollDelayTimer(this, 3000, 1000);
    VerticalMarqueeTextView activeScriptView;
    TextView countDownView;
    ImageView stopScrollButton;
    LinearLayout footerLayout;
    private Script script;

    /**
     * Hides all setting panels and the close icon, and is called last in onCreate so the screen
     * opens with none shown.
     */
    final void hideEditControls() {
        findViewById(R.id.closeRecordingLayout).setVisibility(View.GONE);
        findViewById(R.id.closeIcon).setVisibility(View.GONE);
        findViewById(R.id.textScrollSpeed).setVisibility(View.GONE);
        findViewById(R.id.textSizeLayout).setVisibility(View.GONE);
    }

    /**
     * Exactly one of the two script views ends up visible, and the marquee of the newly active one
     * is restarted.
     */
    final void updateScriptView() {
        VerticalMarqueeTextView activeView;
        if (mirrorMode) {
            findViewById(R.id.scriptMarqueText).setVisibility(View.GONE);
            findViewById(R.id.scriptMirrorText).setVisibility(View.VISIBLE);
            activeView = findViewById(R.id.scriptMirrorText);

        } else {
            findViewById(R.id.scriptMirrorText).setVisibility(View.GONE);
            findViewById(R.id.scriptMarqueText).setVisibility(View.VISIBLE);
            activeView = findViewById(R.id.scriptMarqueText);
        }
        activeScriptView = activeView;
        activeScriptView.restartMarquee();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tele_prompter);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        try {

            this.countDownView = findViewById(R.id.countDownText);
            this.footerLayout = findViewById(R.id.footerLayoutContainer);
            // The extra may be absent, in which case script stays null and the fallback text is
            // used.
            this.script = getIntent().getParcelableExtra("Story");


            ImageView playButton = findViewById(R.id.video);
            stopScrollButton = findViewById(R.id.stopScroll);
            stopScrollButton.setOnClickListener(new PlayPauseClickListener(this));
            playButton.setOnClickListener(new StartClickListener(this));

            this.mirrorMode = PrefsUtils.getBooleanPreference(this, "MIRROR_MODE", true);
            Switch mirrorToggle = findViewById(R.id.switch1);
            mirrorToggle.setChecked(mirrorMode);

            String scriptText;
            if (script != null) {
                scriptText = script.getScriptDescription();
            } else {
                scriptText = ThankYouMessage.thankYouMessage;
            }

            VerticalMarqueeTextView scriptMarqueeTextView = findViewById(R.id.scriptMarqueText);
            VerticalMarqueeTextView scriptMirrorText = findViewById(R.id.scriptMirrorText);
            // Mirrored copy of the script, flipped vertically
            scriptMirrorText.setScaleX(1);
            scriptMirrorText.setScaleY(-1);
            scriptMirrorText.setTranslationX(0);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From API 24 three leading line breaks add blank space above the text and each
                // "//" followed by a newline becomes a line break; older versions pass the raw
                // text.
                scriptMarqueeTextView.setText(Html.fromHtml("<br/><br/><br/>" + (scriptText.replace("//\n", "<br/>")), Html.FROM_HTML_MODE_COMPACT));
                scriptMirrorText.setText(Html.fromHtml("<br/><br/><br/>" + (scriptText.replace("//\n", "<br/>")), Html.FROM_HTML_MODE_COMPACT));

            } else {
                scriptMarqueeTextView.setText(Html.fromHtml(scriptText));
                scriptMirrorText.setText(Html.fromHtml(scriptText));
            }
            // This runs after both views have text and before setMarqueeSpeed, because
            // activeScriptView is null until it runs.
            updateScriptView();

            // Both views, since the mirror switch changes which one scrolls.
            scriptMarqueeTextView.setMarqueeFinishedListener(new MarqueeFinishListener(this));
            scriptMirrorText.setMarqueeFinishedListener(new MarqueeFinishListener(this));
            SeekBar speedSeek = findViewById(R.id.scriptTextSpeed);

            speedSeek.setOnSeekBarChangeListener(new SpeedSeekListener(this));
            activeScriptView.setMarqueeSpeed(10);
            // Progress steps are 5 words per minute, starting at 50
            int wordsPerMinute = Integer.parseInt(PrefsUtils.getStringPreference(this, "WORDS_PER_MINUTE", "200"));
            speedSeek.setProgress((wordsPerMinute - 50) / 5);
            speedSeek.setMax(70);

            SeekBar textSeek = findViewById(R.id.scriptTextSize);
            // The listener is attached before setProgress(10) so it is notified of that starting
            // value.
            textSeek.setMax(30);
            textSeek.setOnSeekBarChangeListener(new TextSizeSeekListener(this));
            textSeek.setProgress(10);


            View closeIcon = findViewById(R.id.closeIcon);
            closeIcon.setOnClickListener(new HideEditControlsListener(this));

            View scrollSpeedSetting = findViewById(R.id.scrollSpeedSetting);
            scrollSpeedSetting.setOnClickListener(new ScrollSpeedButtonListener(this));

            View textSize = findViewById(R.id.sizeSetting);
            textSize.setOnClickListener(new TextSizeButtonListener(this));

            View stopRecordSetting = findViewById(R.id.stopRecordSetting);
            stopRecordSetting.setOnClickListener(new RecordingButtonListener(this));

            Switch mirror = findViewById(R.id.switch1);
            mirror.setOnCheckedChangeListener(new MirrorToggleListener(this));


            findViewById(R.id.back).setOnClickListener(new CloseClickListener(this));

            // Called after all listeners are wired so the screen opens with the panels hidden.
            hideEditControls();


        } catch (Exception e) {
            // An exception anywhere in setup is printed and every step after it is skipped,
            // leaving the screen partly wired.
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // Both timers are cancelled before the activity is torn down so neither fires afterward.
        startCountdown.cancel();
        scrollDelay.cancel();
        super.onDestroy();
    }
}
