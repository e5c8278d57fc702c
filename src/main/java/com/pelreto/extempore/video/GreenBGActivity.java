/*
 * Lets the user choose a background image for a green-screen recording and composites the two with
 * ffmpeg. onCreate reads the "Story" and "VideoPath" extras, takes a thumbnail, rotation and
 * duration from the video, shows its size and date, and then calls initFilters to build the list
 * of 15 bundled images plus paths saved under the "GreenBG" preference. The listener classes work
 * through its package-private fields: a selection sets selectedIndex and backgroundPath, and save
 * calls startProcessing. That method's GreenBgProcessingCallback feeds ffmpeg output to
 * updateProgress and ends in success or onProcessingFailed. Gallery picks come back through
 * onActivityResult with request code 1010.
 */
package com.pelreto.extempore.video;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.pelreto.extempore.R;
import com.pelreto.extempore.script.model.Script;
import com.pelreto.extempore.utility.CommonUtils;
import com.pelreto.extempore.utility.PrefsUtils;
import com.pelreto.extempore.video.filter.adapter.ThumbnailAdapter;
import com.pelreto.extempore.video.filter.model.AudioTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONArray;

import nl.bravobit.ffmpeg.FFmpeg;
import nl.bravobit.ffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

public class GreenBGActivity extends AppCompatActivity {
    /**
     * Frame near the start of the video; its width and height set the size the background is
     * scaled to.
     */
    public Bitmap thumbnail;
    Script story;
    private String videoPath = "";
    /**
     * Replaced by the video's rotation metadata in onCreate, and used by initFilters to pick the
     * image set.
     */
    private String rotation = "270";
    /**
     * Background choices shown in the list; each AudioTrack label holds an image path.
     */
    ArrayList<AudioTrack> filters = new ArrayList<>();
    ThumbnailAdapter filterAdapter;
    /**
     * Position of the chosen item in filters, or -1 when none is chosen.
     */
    int selectedIndex = -1;
    private ProgressBar progressBar;
    /**
     * Video length from metadata; it is the divisor for the progress percent.
     */
    private long durationMs = 0;
    Button saveButton;
    /**
     * Path of the chosen background; empty means none is chosen.
     */
    String backgroundPath = "";

    /**
     * Copies in 1024-byte chunks until read returns -1; the caller closes both streams.
     */
    private void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Labels use the /android_asset/ form that resolveAssetPath recognises and copies out.
     */
    private void addAssetFilter(String name) {
        AudioTrack defaultFilter = new AudioTrack();
        defaultFilter.setLabel("/android_asset/green/" + name + ".jpg");
        filters.add(defaultFilter);
    }

    /**
     * Turns the time= value in an ffmpeg output line into seconds, then into a percent of the
     * video's length. Example: time=00:01:30.50 gives 0*3600 + 1*60 + 30 + 0.5 = 90.5 s; with a
     * 181000 ms video that is 90.5 / 181 * 100 = 50.
     */
    final void updateProgress(String line) {
        final String STR_TIME_PATTERN = "(?<=time=)[\\d:.]*";

        String pattern = Pattern.compile(STR_TIME_PATTERN).toString();
        Scanner scanner = new Scanner(line);
        // Lines with no time= match are skipped.
        String found = scanner.findWithinHorizon(pattern, 0);

        if (found != null) {
            try {
                String time = line.trim();
                // Fixed offsets assume hh:mm:ss.xx after "time=", where xx is hundredths of a
                // second. A shorter value throws, and the catch skips that update.
                int ptr = time.indexOf("time=") + 5;
                String hrs = time.substring(ptr, ptr += 2);
                ptr++;
                String mins = time.substring(ptr, ptr += 2);
                ptr++;
                String secs = time.substring(ptr, ptr += 2);
                ptr++;
                String ms = time.substring(ptr, ptr + 2);

                float secPartMs = Float.parseFloat(ms.replaceAll("\\D+", "")) / 100;
                float hrsPart = Float.parseFloat(hrs.replaceAll("\\D+", "")) * 60 * 60;
                float minPart = Float.parseFloat(mins.replaceAll("\\D+", "")) * 60;
                float secPart = Float.parseFloat(secs.replaceAll("\\D+", ""));
                float totalSecs = hrsPart + minPart + secPart + secPartMs;
                // toSeconds truncates, so 90999 ms counts as 90 s.
                float durationSecs = TimeUnit.MILLISECONDS.toSeconds(durationMs);

                float percentProgress = (totalSecs / durationSecs) * 100;
                Log.e("percentProgress", "" + percentProgress);

                // Only a positive percent moves the bar.
                if (percentProgress > 0) {
                    progressBar.setProgress((int) percentProgress);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For an android_asset path, it copies green/<last path segment> from the APK assets into the
     * external files directory once and returns the copy's path. Example:
     * /android_asset/green/port3.jpg becomes <external files dir>/port3.jpg. Any other path comes
     * back unchanged.
     */
    final String resolveAssetPath(String filePath) {
        if (filePath.contains("android_asset")) {
            String[] parts = filePath.split("/");
            String file = parts[parts.length - 1];

            AssetManager assetManager = getAssets();
            File outFile = new File(getExternalFilesDir(null), file);
            // An existing file with that name is reused as is.
            if (!outFile.exists()) {
                try {
                    InputStream in = assetManager.open("green/" + file);
                    OutputStream out = new FileOutputStream(outFile);
                    copyStream(in, out);
                    in.close();
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    // A failed copy is only logged, and the target path is still returned.
                    Log.e("tag", "Failed to copy assets file: " + e.getLocalizedMessage());
                }
            }

            filePath = getExternalFilesDir(null) + "/" + file;
        }

        return filePath;
    }

    /**
     * Hides the progress overlay and shows an alert. It is reached when a command is already
     * running and from the callback's onFailure.
     */
    final void onProcessingFailed() {
        findViewById(R.id.progressUpdate).setVisibility(View.GONE);
        CommonUtils.showAlertMessage(this, "Unable to complete the background removal, kindly try gain.", false);
    }

    /**
     * Runs only when a background is chosen. It shows the progress overlay and starts ffmpeg,
     * which writes to <external storage>/Extempore/<story id, or 0 without a story>/takes/<current
     * millis>.mp4.
     */
    final void startProcessing() {
        if (!backgroundPath.isEmpty()) {
            findViewById(R.id.progressUpdate).setVisibility(View.VISIBLE);

            FFmpeg ffmpeg = FFmpeg.getInstance(this);
            String file = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Extempore";
            file = file + "/" + (story != null ? story.getId() : "0") + "/takes/" + System.currentTimeMillis() + ".mp4";

            //first input is the desired background image, second input the green screen video.
            //color that would be removed from the second input, i.e. the video

            String[] complexCommand = {"-i", backgroundPath, "-i", videoPath,

                    "-filter_complex",
                    "[1:v]colorkey=0x34d454:0.3:0.15[ckout];[0:v]scale=" + thumbnail.getWidth() + ":" + thumbnail.getHeight() + "[bg],[bg][ckout]overlay[despill];[despill]despill=green[colorspace];[colorspace]format=yuv420p[out]",
                    "-map", "[out]", "-map", "1:a", "-preset", "ultrafast", file};

            // The graph keys colour 0x34d454 out of the video (input 1) with similarity 0.3 and
            // blend 0.15, and scales the image (input 0) to the thumbnail size. It then overlays
            // the keyed video on the image, removes green spill and converts to yuv420p. Audio is
            // taken from the video.
            try {
                ffmpeg.execute(complexCommand, new GreenBgProcessingCallback(this, file));
            } catch (FFmpegCommandAlreadyRunningException e) {
                onProcessingFailed();
            }
        }
    }

    private void initFilters() {
        try {
            // Rotation 0 or 180 selects the landscape "bg" set. Any other rotation, or a missing or
            // empty one, selects the "port" set.
            boolean shouldRotate = rotation == null || rotation.isEmpty() || (Integer.parseInt(rotation) != 0 && Integer.parseInt(rotation) != 180);
            String filePrefix = shouldRotate ? "port" : "bg";

            // Adds 15 bundled entries, for example port1.jpg through port15.jpg.
            for (int i = 0; i < 15; i++) {
                addAssetFilter(filePrefix + (i + 1));
            }

            // Gallery images the user added on earlier visits follow the bundled ones, in the
            // order they were saved.
            JSONArray customFilterArray = new JSONArray(PrefsUtils.getStringArrayPreference(this, "GreenBG"));
            if (customFilterArray.length() > 0) {
                for (int i = 0; i < customFilterArray.length(); i++) {
                    AudioTrack audio = new AudioTrack();
                    audio.setLabel(customFilterArray.getString(i));
                    filters.add(audio);
                }
            }

            RecyclerView list = findViewById(R.id.greenBgImageList);
            filterAdapter = new ThumbnailAdapter(this, filters, new FilterClickListener(this));
            list.setAdapter(filterAdapter);

            findViewById(R.id.clearSelection).setOnClickListener(new ClearSelectionListener(this));
            // saveButton must already be set; onCreate assigns it just before calling here.
            saveButton.setOnClickListener(new SaveClickListener(this));
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Reports cancellation to the caller and closes without processing.
     */
    public void closeFilter(View view) {
        saveButton.setEnabled(false);
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A 1010 result adds the picked image's file path to the list and saves it under
        // "GreenBG", so the image appears again on later visits.
        if (requestCode == 1010 && resultCode == Activity.RESULT_OK) {
            AudioTrack gallery = new AudioTrack();
            gallery.setLabel(CommonUtils.getRealPathFromUri(this, data.getData()));
            filters.add(gallery);
            PrefsUtils.addToStringArrayPreference(this, gallery.getLabel(), "GreenBG");
            filterAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_green_bg);

        try {
            TextView title = findViewById(R.id.takeForVideo);
            TextView size = findViewById(R.id.recodingSize);
            progressBar = findViewById(R.id.circularProgressbar);

            story = getIntent().getParcelableExtra("Story");
            videoPath = getIntent().getStringExtra("VideoPath");

            title.setText("Take For : " + story.getScriptTitle());

            ImageView thumbnailView = findViewById(R.id.videoThumbNail);
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath);
            // getFrameAtTime takes microseconds, so this frame is 0.1 ms into the video.
            thumbnail = retriever.getFrameAtTime(100);

            thumbnailView.setImageBitmap(thumbnail);

            rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            durationMs = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            retriever.release();

            // Example: 125000 ms gives 2 minutes and 125 seconds, shown as 02:05 through seconds %
            // 60.
            long minutes = TimeUnit.MILLISECONDS.toMinutes(durationMs);
            long seconds = TimeUnit.MILLISECONDS.toSeconds(durationMs);

            TextView duration = findViewById(R.id.duration);
            duration.setText(String.format("%02d", minutes) + ":" + String.format("%02d", seconds % 60));

            File videoFile = new File(videoPath);
            // Integer division happens before the conversion to double, so a 5.8 MB file shows as
            // 5.0.
            double file_size = videoFile.length() / (1024 * 1024);
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy, hh:mm aaa");
            Calendar cal = Calendar.getInstance();

            // the recording's file name is its creation time in milliseconds
            long dateVal = Long.parseLong(videoFile.getName().split("\\.")[0]);
            cal.setTimeInMillis(dateVal);
            size.setText(file_size + " MB, " + sdf.format(cal.getTime()));

            // Assigned before initFilters, which attaches the save listener to it.
            saveButton = findViewById(R.id.saveBtn);
            findViewById(R.id.browseBg).setOnClickListener(new BrowseClickListener(this));

            initFilters();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
