/*
 * Shows a recorded video for review and offers actions on it: play and pause, new take, filters,
 * green-background removal and sharing. onCreate loads the path from the "VideoPath" extra, fills
 * in the duration label, and hides action layouts according to the account's plan details and the
 * "ProcessedVideo" and "isNewTake" extras. videoPath is shared state: the listener classes read
 * it, and a successful green-background result replaces it, so later filter and share actions use
 * the new file. The playButton icon and wasPaused track play state across playVideo, onPause,
 * onResume and the completion listener.
 */
package com.pelreto.extempore.video.preview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.pelreto.extempore.AuthGuardActivity;
import com.pelreto.extempore.R;
import com.pelreto.extempore.script.model.Script;
import com.pelreto.extempore.utility.CommonUtils;
import com.pelreto.extempore.utility.ExtemporeApplication;
import com.pelreto.extempore.utility.PrefsUtils;
import com.pelreto.extempore.profile.model.PlanDetails;
import com.pelreto.extempore.video.filter.VideoFilterActivity;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

public class VideoPreviewActivity extends AuthGuardActivity {

    String videoPath = "";
    private VideoView videoView;
    /**
     * Set when the user pauses through playVideo; the next start seeks to the current position
     * first, then clears it.
     */
    private boolean wasPaused = false;
    ImageView playButton;

    /**
     * Asks the media scanner to index the file. From API 19, it sends a per-file scan for the file
     * URI; on older versions, it sends the mounted-storage broadcast for that path instead.
     */
    private void scanMediaFile(String pathToFile) {
        Intent scanIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(new File(pathToFile));
            scanIntent.setData(contentUri);
        } else {
            scanIntent = new Intent(
                    Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + pathToFile));
        }
        sendBroadcast(scanIntent);
    }

    @SuppressLint("DefaultLocale")
    private void updateDuration() {
        try {
            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
            metaRetriever.setDataSource(videoPath);
            String durationStr = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Released before parsing, so the retriever is freed even when parseLong throws.
            metaRetriever.release();
            long millis = Long.parseLong(durationStr);
            long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
            long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);

            String durationValue = String.format("%02d", minutes) + ":" +
                    String.format("%02d", seconds % 60);

            TextView durationView = findViewById(R.id.duration);
            durationView.setText(durationValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

        scanMediaFile(videoPath);
    }

    public void closeFilter(View view) {
        finish();
    }

    /**
     * Only asks for confirmation; the delete and restart happen in NewTakeListener when the user
     * picks Yes.
     */
    public void newTake(View view) {
        CommonUtils.showConfirmAlertMessage(this, "Do you want to delete and record new one?", "Yes", "Cancel", new NewTakeListener(this));
    }

    /**
     * Package-visible for NewTakeListener; the boolean from delete is ignored, so a failed delete
     * passes silently.
     */
    final void deleteVideoFile() {
        try {
            File file = new File(videoPath);
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1016) {
            if (resultCode == Activity.RESULT_OK) {
                videoPath = data.getStringExtra("VideoPath");
                videoView.setVideoPath(videoPath);
                videoView.seekTo(10);
                findViewById(R.id.removeGreenBg).setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup sits in one try, so an exception, for example from a missing Story extra at
        // getId, skips every remaining step, including the green-background click listener, and is
        // only logged.
        try {
            setContentView(R.layout.activity_video_preview);

            videoView = findViewById(R.id.videoView);
            MediaController mediaController = new MediaController(this);
            // The controller is attached but hidden, so playback is driven only through the play
            // button.
            mediaController.setVisibility(View.GONE);
            videoPath = getIntent().getStringExtra("VideoPath");
            videoView.setVideoPath(videoPath);

            videoView.setMediaController(mediaController);
            videoView.seekTo(10);
            videoView.canSeekForward();

            playButton = findViewById(R.id.playVideo);

            PlanDetails planDetails = ExtemporeApplication.getInstance().getAccountInfo().getPlanDetails();
            updateDuration();

            Script storyData = getIntent().getParcelableExtra("Story");
            // The key is the story id followed by "green"; the stored string is parsed as a JSON
            // array whose entries are compared against videoPath.
            String preferenceKey = storyData.getId() + "green";
            String storeGreenBgVideos = PrefsUtils.getStringArrayPreference(this, preferenceKey);
            JSONArray greenBgVideos = new JSONArray(storeGreenBgVideos);

            // Styling is hidden entirely when the plan lacks it, when the video is already
            // processed, or when it is a new take. Otherwise, if the background can be changed,
            // the remove button shows only when videoPath is not in the stored list. With styling
            // but no changeable background, neither branch runs and the layout's default
            // visibility stays.
            if (!ExtemporeApplication.getInstance().getAccountInfo().getPlanDetails().getStyling() || getIntent().getBooleanExtra("ProcessedVideo", false) || getIntent().getBooleanExtra("isNewTake", false)) {
                findViewById(R.id.styleLayout).setVisibility(View.GONE);
                findViewById(R.id.removeGreenBg).setVisibility(View.GONE);
            } else if (planDetails.getBackgroundChangeable()) {
                boolean isAlreadyProcessed = false;
                for (int i = 0; i < greenBgVideos.length(); i++) {
                    Object videoName = greenBgVideos.get(i);
                    // Uses equals on the JSON element, so only a string element with exactly the
                    // same path counts as a match.
                    if (videoName.equals(videoPath)) {
                        isAlreadyProcessed = true;
                        break;
                    }
                }
                findViewById(R.id.removeGreenBg).setVisibility(isAlreadyProcessed ? View.GONE : View.VISIBLE);
            }
            // A processed video cannot be retaken, so its new-take action is hidden.
            if (getIntent().getBooleanExtra("ProcessedVideo", false)) {
                findViewById(R.id.newTakeLayout).setVisibility(View.GONE);
            }
            videoView.setOnCompletionListener(new VideoCompletionListener(this));

            if (!planDetails.getShare()) {
                findViewById(R.id.shareVideoLayout).setVisibility(View.GONE);
            }

            if (planDetails != null) {
                if (planDetails.getCommercial()) {
                    TextView styleHeading = findViewById(R.id.styleHeading);
                    styleHeading.setText("Style your video");
                    TextView description = findViewById(R.id.styleDescription);
                    description.setText("Change orientation, Trim Video");
                }
            }

            findViewById(R.id.removeGreenBg).setOnClickListener(new GreenBgClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            videoView.pause();
            playButton.setImageResource(R.drawable.play);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (videoView != null) {
                videoView.seekTo(100);
                playButton.setImageResource(R.drawable.play);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the filter screen without asking for a result, passing the current path and the Story
     * unchanged; this preview stays on the back stack.
     */
    public void openFilterView(View view) {
        Intent intent = new Intent(VideoPreviewActivity.this, VideoFilterActivity.class);
        intent.putExtra("VideoPath", videoPath);
        Parcelable storyData = getIntent().getParcelableExtra("Story");
        intent.putExtra("Story", storyData);
        startActivity(intent);
    }

    /**
     * Toggles playback and the icon. Pausing sets wasPaused; starting after such a pause first
     * seeks to the current position, then clears the flag.
     */
    public void playVideo(View view) {
        if (videoView.isPlaying()) {
            wasPaused = true;
            videoView.pause();
            playButton.setImageResource(R.drawable.play);
        } else {
            if (wasPaused) {
                videoView.seekTo(videoView.getCurrentPosition());
            }
            videoView.start();
            playButton.setImageResource(R.drawable.pause_grey);
            wasPaused = false;
        }
    }

    /**
     * Shares through the "com.pelreto.extempore.provider" FileProvider authority. The read grant
     * lets the chosen app open the content URI. Without a Story, the subject and title are empty.
     */
    public void shareVideo(View view) {
        try {
            Script storyData = getIntent().getParcelableExtra("Story");

            Intent intentShare = new Intent(Intent.ACTION_SEND);
            intentShare.setType("video/*");
            intentShare.putExtra(Intent.EXTRA_SUBJECT, storyData != null ? storyData.getScriptTitle() : "");
            intentShare.putExtra(Intent.EXTRA_TITLE, storyData != null ? storyData.getScriptTitle() : "");
            // getUriForFile throws when the path is outside the provider's configured paths; the
            // catch then only logs it, and no chooser opens.
            Uri uri = FileProvider.getUriForFile(this, "com.pelreto.extempore.provider", new File(videoPath));
            intentShare.putExtra(Intent.EXTRA_STREAM, uri);
            intentShare.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intentShare, "Send video via"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
