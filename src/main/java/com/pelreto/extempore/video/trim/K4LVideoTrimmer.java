/*
 * Builds its whole layout in code: a video frame with a centred play icon, an info line, a
 * position bar, a two-thumb range bar, a range label and Cancel and Save buttons, each wired to
 * small listener classes that call back into the package-private methods here. Preparing the
 * player fixes the duration, the bar limits and the first range; thumb moves rewrite startTime and
 * endTime, and a main-thread runnable polls the position every 100 ms while playing.
 * setMaxDuration must come before preparation, since onVideoPrepared reads it, and
 * setOnTrimVideoListener before confirm or cancel.
 */
package com.pelreto.extempore.video.trim;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.pelreto.extempore.video.trim.listener.OnTrimVideoListener;
import com.pelreto.extempore.video.trim.listener.PositionChangeListener;
import com.pelreto.extempore.video.trim.task.TrimExecutor;
import com.pelreto.extempore.video.trim.view.RangeSeekBarView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Video trimming view: plays the video, lets the user choose a range with two thumbs (at most
 * maxDuration seconds long) and writes that range to the destination folder on confirm. Times are
 * in milliseconds.
 */
public class K4LVideoTrimmer extends LinearLayout {

    /**
     * The listener set by setOnTrimVideoListener. It gets player errors as well as the trim result.
     */
    OnTrimVideoListener trimListener;
    /**
     * Selected range in milliseconds, package-private so that classes in this package, such as the
     * trim task handed this view, can read it.
     */
    long startTime = 0;
    long endTime = 0;
    private final VideoView videoView;
    private final ImageView playIcon;
    private final SeekBar positionBar;
    private final RangeSeekBarView rangeBar;
    private final TextView infoText;
    private final TextView rangeText;
    /**
     * Bound to the main looper, so progressUpdate always runs on the UI thread, where the
     * VideoView is used.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each listener here is told every polled position; the constructor registers a
     * TrimPositionListener.
     */
    private final List<PositionChangeListener> positionListeners = new ArrayList<>();
    /**
     * Posted by togglePlayback and reposted by updateProgress while playing; pausing and
     * completion remove it.
     */
    private final Runnable progressUpdate = new ProgressUpdateRunnable(this);
    private Uri sourceUri;
    private String destinationPath;
    /**
     * Seconds.
     */
    private int maxDuration;
    /**
     * Video length in milliseconds from the prepared player; it stays 0 until then.
     */
    private int duration = 0;

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.BLACK);

        FrameLayout videoFrame = new FrameLayout(context);
        videoView = new VideoView(context);
        videoFrame.addView(videoView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        playIcon = new ImageView(context);
        playIcon.setImageResource(android.R.drawable.ic_media_play);
        videoFrame.addView(playIcon, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Height 0 with weight 1 lets the video frame take whatever height the bars and buttons
        // leave.
        addView(videoFrame, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        infoText = new TextView(context);
        infoText.setTextColor(Color.WHITE);
        infoText.setVisibility(GONE);
        addView(infoText);
        positionBar = new SeekBar(context);
        addView(positionBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        rangeBar = new RangeSeekBarView(context, null);
        addView(rangeBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        rangeText = new TextView(context);
        rangeText.setTextColor(Color.WHITE);
        rangeText.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(rangeText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        Button cancelButton = new Button(context);
        cancelButton.setText("Cancel");
        buttons.addView(cancelButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button saveButton = new Button(context);
        saveButton.setText("Save");
        buttons.addView(saveButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        videoView.setOnPreparedListener(new PlayerPreparedListener(this));
        videoView.setOnCompletionListener(new CompletionListener(this));
        videoView.setOnErrorListener(new PlayerErrorListener(this));
        videoView.setOnTouchListener(new GestureTouchListener(this, new GestureDetector(context, new TapGestureListener(this))));
        playIcon.setOnClickListener(new ActionClickListener(this));
        positionBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this));
        rangeBar.addOnRangeSeekBarListener(new RangeSeekBarListener(this));
        positionListeners.add(new TrimPositionListener(this));
        cancelButton.setOnClickListener(new CancelClickListener(this));
        saveButton.setOnClickListener(new ConfirmClickListener(this));
    }

    private static String formatTime(long millis) {
        long seconds = millis / 1000;
        // Whole seconds as mm:ss, with minutes not wrapped at 60: 125400 ms gives "02:05" and
        // 3725000 ms gives "62:05".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        trimListener = listener;
    }

    public void setVideoURI(Uri videoURI) {
        sourceUri = videoURI;
        videoView.setVideoURI(videoURI);
        videoView.requestFocus();
    }

    public void setDestinationPath(String destinationPath) {
        this.destinationPath = destinationPath;
    }

    public String getDestinationPath() {
        return destinationPath;
    }

    /**
     * Seconds.
     */
    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public void setVideoInformationVisibility(boolean visible) {
        infoText.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Plays from the range start when the position is outside the range, or pauses.
     */
    void togglePlayback() {
        if (videoView.isPlaying()) {
            pausePlayback();
        } else {
            int position = videoView.getCurrentPosition();
            // Outside the range, playback restarts at startTime; with a range of 10000 to 40000
            // and the position at 40000, it seeks back to 10000.
            if (position < startTime || position >= endTime) {
                videoView.seekTo((int) startTime);
            }
            videoView.start();
            playIcon.setImageResource(android.R.drawable.ic_media_pause);
            // Removing before posting keeps a single update chain when play is pressed again.
            handler.removeCallbacks(progressUpdate);
            handler.post(progressUpdate);
        }
    }

    /**
     * A tap on the video shows or hides the play control.
     */
    void toggleControls() {
        playIcon.setVisibility(playIcon.getVisibility() == VISIBLE ? GONE : VISIBLE);
    }

    void pausePlayback() {
        videoView.pause();
        playIcon.setImageResource(android.R.drawable.ic_media_play);
        handler.removeCallbacks(progressUpdate);
    }

    /**
     * Selects the first maxDuration seconds, or the whole video when it is shorter.
     */
    void onVideoPrepared(MediaPlayer mp) {
        duration = mp.getDuration();
        positionBar.setMax(duration);
        startTime = 0;
        // maxDuration is in seconds and is multiplied as a long; a 125000 ms video with
        // maxDuration 60 gives endTime 60000 and puts thumb 1 at 48 percent.
        endTime = Math.min(duration, maxDuration * 1000L);
        rangeBar.setThumbValue(0, 0);
        // Thumb values are percentages of the duration; a zero duration puts the end thumb at 100.
        rangeBar.setThumbValue(1, duration > 0 ? endTime * 100f / duration : 100);
        // Size in megabytes with one decimal and length, for example "5.8 MB, 02:05".
        infoText.setText(String.format(Locale.US, "%.1f MB, ", new File(sourceUri.getPath()).length() / 1048576f) + formatTime(duration));
        updateRangeText();
        // Shows the frame at the start of the new range.
        videoView.seekTo((int) startTime);
    }

    void onPlaybackCompleted() {
        handler.removeCallbacks(progressUpdate);
        playIcon.setImageResource(android.R.drawable.ic_media_play);
        // Completion rewinds to the range start, not the video start, ready for the next play.
        videoView.seekTo((int) startTime);
    }

    /**
     * Thumb 0 sets the start and thumb 1 the end. When the range grows past maxDuration, the other
     * thumb follows.
     */
    void onSelectRange(int thumbIndex, float thumbValue) {
        // Turns the thumb percentage back into milliseconds, truncating; 25.5 on a 120000 ms video
        // gives 30600.
        long time = (long) (duration * thumbValue / 100);
        long maxMillis = maxDuration * 1000L;
        if (thumbIndex == 0) {
            startTime = time;
            // With maxDuration 60 and the end at 90000, moving the start to 20000 leaves a 70000
            // ms span, so the end becomes 80000 and thumb 1 moves to match.
            if (endTime - startTime > maxMillis) {
                endTime = startTime + maxMillis;
                rangeBar.setThumbValue(1, endTime * 100f / duration);
            }
        } else {
            endTime = time;
            if (endTime - startTime > maxMillis) {
                startTime = endTime - maxMillis;
                rangeBar.setThumbValue(0, startTime * 100f / duration);
            }
        }
        updateRangeText();
        videoView.seekTo((int) startTime);
    }

    void onSeekStart() {
        pausePlayback();
    }

    /**
     * Only user drags seek, because setProgress from onPlayerIndicatorSeekChanged also fires this
     * callback, with fromUser false.
     */
    void onSeeked(int progress, boolean fromUser) {
        if (fromUser) {
            videoView.seekTo(progress);
        }
    }

    void onSeekStopped(SeekBar seekBar) {
        // Seeks once more to where the drag ended.
        videoView.seekTo(seekBar.getProgress());
    }

    void onPlayerIndicatorSeekChanged(int currentPosition) {
        positionBar.setProgress(currentPosition);
    }

    /**
     * Publishes the playback position, and stops at the range end.
     */
    void updateProgress() {
        int position = videoView.getCurrentPosition();
        for (PositionChangeListener listener : positionListeners) {
            // The third argument is the position as a percentage of the duration, or 0 while the
            // duration is unknown.
            listener.onPositionChanged(position, duration, duration > 0 ? position * 100f / duration : 0);
        }
        // At endTime, playback pauses and rewinds to startTime, keeping it inside the range;
        // otherwise polling goes on only while the player still plays.
        if (position >= endTime) {
            pausePlayback();
            videoView.seekTo((int) startTime);
        } else if (videoView.isPlaying()) {
            handler.postDelayed(progressUpdate, 100);
        }
    }

    void confirmTrim() {
        pausePlayback();
        trimListener.showProgress();
        // Playback is paused and the progress display shown before the trim task, given the source
        // file from the URI path, goes to TrimExecutor.
        TrimExecutor.execute(new VideoTrimTask(this, "", 0L, "", new File(sourceUri.getPath())));
    }

    void cancelTrim() {
        pausePlayback();
        // Pausing first removes the pending position update before the listener is told.
        trimListener.onTrimCancelled();
    }

    private void updateRangeText() {
        // For example, a range from 10000 to 70000 shows "00:10 - 01:10".
        rangeText.setText(formatTime(startTime) + " - " + formatTime(endTime));
    }
}
