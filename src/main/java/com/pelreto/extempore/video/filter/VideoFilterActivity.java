/*
 * Lets the user preview a recorded take, choose edits for it, and then turns those choices into a
 * chain of ffmpeg argument arrays that a background service runs. The pager fragments report
 * choices through the listener callbacks, which mostly store values in fields (templates, paths,
 * volumes, times, caption style) and update the on-screen preview. When footer item 5 is chosen,
 * processAll calls the builders in a fixed order. Each builder reads videoPath, picks a new output
 * file, records it in deletePaths and moves videoPath to it, so each step edits the previous
 * step's output. submitCommands then queues the job or starts ProcessingService, records the take
 * in preferences and returns to ScriptManagementActivity. loadVideoInfo must run before any
 * builder, because every size-based value comes from the thumbnail it extracts.
 */
package com.pelreto.extempore.video.filter;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.palette.graphics.Palette;

import com.crashlytics.android.Crashlytics;
import com.pelreto.extempore.AuthGuardActivity;
import com.pelreto.extempore.R;
import com.pelreto.extempore.script.ScriptManagementActivity;
import com.pelreto.extempore.script.model.Script;
import com.pelreto.extempore.utility.ExtemporeApplication;
import com.pelreto.extempore.utility.PrefsUtils;
import com.pelreto.extempore.utility.ui.NonSwipeViePager;
import com.pelreto.extempore.video.service.ProcessingCommands;
import com.pelreto.extempore.video.service.ProcessingService;
import com.pelreto.extempore.video.service.VideoProcessingReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The listener callbacks below only record choices or update the preview; no ffmpeg arguments
 * exist until processAll builds them from the recorded fields.
 */
public class VideoFilterActivity extends AuthGuardActivity implements FilterFooterFragment.OnFilterFooterListener,
        VideoOrientationFragment.OnVideoOrientationListener, LogoPositionFragment.LogoListener,
        TextCaptionFragment.OnCaptionListener, AddMusicFragment.OnMusicListener, GreenBgFragment.OnGreenBgListener {
    /**
     * Length of the take in milliseconds, read from metadata. It is compared with the plan limit
     * and handed to ProcessingCommands as the total duration.
     */
    public long duration;
    public ImageView logoView;
    public String logoPath = "";
    /**
     * Rotation in degrees, as text. loadVideoInfo replaces it with the video's rotation metadata,
     * so "270" remains only if that load fails before the rotation is read. onOrientationSelected
     * parses it with Integer.parseInt.
     */
    public String orientation = "270";
    /**
     * Six hex digits of RGB with no leading '#'. It comes either from the thumbnail's dominant
     * color or from the picker result in onActivityResult.
     */
    public String colorCode = "";
    /**
     * Serves as both the preview image and the size reference: the lower-third, logo and
     * green-screen builders derive pixel sizes from its width and height.
     */
    public Bitmap videoThumbnail;
    MediaPlayer mediaPlayer;
    FilterPagerAdapter pagerAdapter;
    private NonSwipeViePager filterPager;
    private VideoView videoView;
    private LinearLayout captionLayout;
    private TextView headerCaption;
    private TextView subCaption;
    private TextView takeForVideo;
    private TextView recodingSize;
    private Script story;
    /**
     * Space-separated template with $video, $rotate and $output placeholders. Empty means no
     * rotation step is built.
     */
    private String orientationCommand = "";
    /**
     * Template whose arguments are separated by lowercase "<space>". It stays empty until a corner
     * from 1 to 4 is picked, and empty skips the logo step.
     */
    private String logoCommand = "";
    private String musicPath = "";
    private String greenBgPath = "";
    private String storageDir = "";
    private String appDir = "";
    /**
     * Starts as the input take. Each builder then moves it to its own output, so later builders
     * read the earlier results.
     */
    private String videoPath = "";
    /**
     * Includes the trailing colon so it can be spliced directly before "width=" in a drawbox.
     * Empty means no box is drawn behind the caption.
     */
    private String captionBoxColor = "color=#5363c6:";
    private String audioVolume = "0.5";
    /**
     * Empty leaves the recorded audio level untouched. Otherwise it holds text such as "0.7",
     * which is used as an ffmpeg volume factor.
     */
    private String videoVolume = "";
    /**
     * Every output path created by the builders, in build order. The list is handed to
     * ProcessingCommands as its delete list.
     */
    private ArrayList<String> deletePaths = new ArrayList<>();
    /**
     * -1 means no lower-third style has been chosen, and processAll then skips that step.
     */
    private int selectedOption = -1;
    /**
     * Logo and caption times are spliced as they were received into enable='between(t,start,end)'.
     * An end of 0 leaves out the enable option, so the overlay covers the whole video.
     */
    private long logoStartTime = 0;
    private long logoEndTime = 0;
    private long captionStartTime = 0;
    private long captionEndTime = 0;
    private Palette palette;

    /**
     * Example: "a:b" becomes "a\:b" in the second step and "a\\:b" in the third step. "a,b" passes
     * the first two steps and becomes "a\,b" in the third.
     */
    private static String escapeDrawText(String text) {
        // drawtext expansion, then option value, then filtergraph level
        String value = text.replace("\\", "\\\\").replace("%", "\\%");
        value = value.replaceAll("([\\\\':])", "\\\\$1");
        return value.replaceAll("([\\\\'\\[\\],;>])", "\\\\$1");
    }

    /**
     * Copies 1024-byte chunks until read returns -1. Neither stream is closed here; the caller
     * owns them, and resolveAssetPath closes both through try-with-resources.
     */
    private void copyStream(InputStream input, OutputStream output) throws IOException {

        byte[] buffer = new byte[1024]; // Adjust if you want
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }


    /**
     * With an empty list nothing is submitted or saved, and the activity only finishes.
     */
    private void submitCommands(ArrayList<String[]> commands, ArrayList<String> styles) {
        if (commands.size() > 0) {
            Log.e("styles", styles.toString() + "");
            // Example: input "/x/12.mp4" gives "/x/12.mp4##" followed by the current millisecond
            // count. This same key is stored in preferences and given to the job.
            String orgPath = getIntent().getStringExtra("VideoPath") + "##" + System.currentTimeMillis();
            final ProcessingCommands procCom = new ProcessingCommands();
            procCom.setCommand(commands);
            procCom.setDeletePath(deletePaths);
            procCom.setTotalDur(duration);
            procCom.setScriptData(story);
            procCom.setStyles(styles);
            procCom.setOriginalPath(orgPath);
            // Static handle to the ffmpeg task started by ProcessingService; null when none has
            // been started.
            nl.bravobit.ffmpeg.FFtask service = ProcessingService.commandRunner;
            // Queue the job while the runner is busy, otherwise start the service
            if (service != null && !service.isProcessCompleted())
                VideoProcessingReceiver.pendingCommands.add(procCom);
            else
                processVideo(procCom);
            // Stores orgPath together with the story id through PrefsUtils after the job is queued
            // or started.
            PrefsUtils.addToStringArrayPreference(this, orgPath, story.getId() + "");
            // ScriptManagementActivity is started before finish, so the user lands there rather
            // than on whatever lies under this activity.
            onSaveVideoCallback();
        }
        finish();
    }

    /**
     * Builds one -vf chain that draws the chosen style's boxes and its header and sub caption. It
     * returns the arguments split on "<Space>" and moves videoPath to the new output. Any
     * exception, for example when no thumbnail was loaded, is caught, and null is returned.
     */
    private String[] buildLowerThirdCommand() {
        String labelPath, messagePath, vCommand, outputPath = "";
        try {
            // The name is the current milliseconds plus the number of outputs already built. For
            // example, at 1000 ms with 2 earlier outputs the file is 1002.mp4, which keeps steps
            // built in the same millisecond apart.
            outputPath = storageDir + "/" + (story != null ? story.getId() : "0") + "/edited/" + (System.currentTimeMillis() + deletePaths.size())
                    + ".mp4";

            // Only the styles 3 to 5 branch uses this, to choose a taller box and a second
            // drawtext line.
            boolean hasSubCaption = subCaption.getVisibility() == View.VISIBLE && !subCaption.getText().toString().isEmpty();
            // The text is read from the preview views, so the on-screen captions are the source of
            // what gets burned in.
            String headerText = escapeDrawText(headerCaption.getText().toString());
            String subText = escapeDrawText(subCaption.getText().toString());

            labelPath = appDir + "/tahoma_regular.ttf";
            messagePath = appDir + "/tahoma_regular.ttf";
            // Example: start 2 and end 5 give ":enable='between(t,2,5)'", which is appended to
            // every box and text so they all appear together.
            String endtime = captionEndTime > 0 ? ":enable='between(t," + captionStartTime + "," + captionEndTime + ")'"
                    : "";

            Log.e("orientation", orientation);

            // Scales with the frame diagonal, taking about 2203 as the reference. A 1920x1080
            // frame has a diagonal of about 2202.9, giving 139. A 1280x720 frame (about 1468.6)
            // gives 93.
            int mainHeight = (int) (Math.sqrt(videoThumbnail.getHeight() * videoThumbnail.getHeight() + videoThumbnail.getWidth() * videoThumbnail.getWidth()) / 2203 * 140);

            switch (selectedOption) {
                case 0:
                    // Same diagonal scaling with factor 210: a 1920x1080 frame gives 209.
                    int boxHeight = (int) (Math.sqrt(videoThumbnail.getHeight() * videoThumbnail.getHeight() + videoThumbnail.getWidth() * videoThumbnail.getWidth()) / 2203 * 210);

                    // Places the header inside the upper box. For 1920x1080: (139 + 30) + 209 / 4
                    // = 169 + 52 = 221 px above the bottom.
                    int yPos = (mainHeight + 30) + boxHeight / 4;

                    // Style 0 stacks a 40 px accent box and a full-width light box, both raised
                    // above a main bar of mainHeight that sits 30 px up, with a 15 px strip at the
                    // very bottom. The black header goes in the upper box and the white sub text
                    // in the main bar.
                    vCommand = "-i<Space>" + videoPath + "<Space>-vf<Space>[in]format=yuv444p,drawbox=y=ih-h-" + (mainHeight + 30) + ":color=#85020a:width=40:height=" + boxHeight + endtime + ":t" +
                            "=fill,drawbox=x=iw-w+40:y=ih-h-" + (mainHeight + 30) + ":color=#ebebeb:width=iw:height=" + boxHeight + endtime + ":t=fill,drawbox=y=ih-h-30:color=#85020a" +
                            ":width=iw:height=" + (mainHeight) + endtime + ":t=fill,drawbox=y=ih-h-15:color=#e59016:width=iw:height=15" + endtime + ":t=fill,drawtext=text=" + headerText + ":fontfile=" + labelPath + ":fontcolor=black:fontsize=" + (boxHeight / 2) + ":x=70:y=H-th-" + yPos + endtime + ",drawtext=text=" + subText + ":fontfile=" + messagePath + ":fontcolor=white:fontsize=" + (mainHeight / 2) + ":x=70:y=H-th-" + ((mainHeight / 4) + 30) + endtime + ",format=yuv420p[out]<Space>-preset<Space>ultrafast<Space>" + outputPath;
                    break;
                case 1:
                    // Factor 320 gives 319 for a 1920x1080 frame. The header font size is then
                    // (319 - 139) / 2 = 90.
                    int rectHeight = (int) (Math.sqrt(videoThumbnail.getHeight() * videoThumbnail.getHeight() + videoThumbnail.getWidth() * videoThumbnail.getWidth()) / 2203 * 320);

                    // Style 1 draws a 40 px accent and a dark full-width box of rectHeight, plus a
                    // light bar of mainHeight starting 125 px in. The header sits above the light
                    // bar and the sub text sits inside it at x=140.
                    vCommand = "-i<Space>" + videoPath + "<Space>-vf<Space>[in]format=yuv444p,drawbox=y=ih-h-15" +
                            ":color=#2ecc74:width=40:height=" + (rectHeight) + endtime + ":t=fill,drawbox=x=iw-w+40:y=ih-h-15:color=#000000:width=iw:" +
                            "height=" + rectHeight + endtime + ":t=fill,drawbox=x=iw-w+125:" +
                            "y=ih-h-15:color=#ebebeb:width=iw:height=" + (mainHeight) + endtime + ":t=fill," +
                            "drawtext=text=" + headerText + ":fontfile=" + labelPath + ":fontcolor=white:fontsize=" + ((rectHeight - mainHeight) / 2) + ":x=70:y=H-th-" + (15 + mainHeight + ((rectHeight - mainHeight) / 4)) + endtime + "," +
                            "drawtext=text=" + subText + ":fontfile=" + messagePath + ":fontcolor=black:fontsize=" + (mainHeight / 2) + ":x=140:y=H-th-" + (15 + (mainHeight / 4)) + endtime + "," +
                            "format=yuv420p[out]<Space>-preset<Space>ultrafast<Space>" + outputPath;
                    break;
                case 2:
                    // Factor 210 gives 209 for a 1920x1080 frame.
                    int maxHeight = (int) (Math.sqrt(videoThumbnail.getHeight() * videoThumbnail.getHeight() + videoThumbnail.getWidth() * videoThumbnail.getWidth()) / 2203 * 210);

                    int m = 25;
                    // For 1920x1080: 25 + 209 + 139 / 4 = 25 + 209 + 34 = 268 px above the bottom,
                    // placing the header in the upper red bar.
                    int yPos1 = m + maxHeight + mainHeight / 4;

                    // Style 2 draws a mainHeight bar, a 10 px white line, and a bottom bar of
                    // maxHeight 15 px up. The header uses half of mainHeight and the sub text a
                    // third of maxHeight.
                    vCommand = "-i<Space>" + videoPath + "<Space>-vf<Space>[in]format=yuv444p,drawbox" +
                            "=y=ih-h-" + (m + maxHeight) + ":color=#fa0808:width=iw:height=" + mainHeight +
                            endtime + ":t=fill,drawbox=y=ih-h-" + (maxHeight + 15) + ":color=#FFFFFF:width=iw:height=" + 10 +
                            endtime + ":t=fill,drawbox" + "=y=ih-h-15:color=#163199" +
                            ":width=iw:height=" + maxHeight + endtime + ":t=fill," +
                            "drawtext=text=" + headerText + ":fontfile=" + labelPath + ":fontcolor=white:fontsize=" + (mainHeight / 2) + ":x=40:y=H-th-" + yPos1 + endtime + "," +
                            "drawtext=text=" + subText + ":fontfile=" + messagePath + ":fontcolor=white:fontsize=" + (maxHeight / 3) + ":x=40:y=H-th-" + (15 + (maxHeight / 3)) + endtime + "," +
                            "format=yuv420p[out]<Space>-preset<Space>ultrafast<Space>" + outputPath;
                    break;
                case 3:
                case 4:
                case 5:
                    // Styles 3 to 5 share one layout. With a visible, non-empty sub caption, the
                    // box is maxHeight1 + mainHeight tall and holds two lines. Otherwise it is
                    // maxHeight1 tall and holds only the header. When captionBoxColor is empty
                    // (style 3), no box is drawn.
                    int maxHeight1 = (int) (Math.sqrt(videoThumbnail.getHeight() * videoThumbnail.getHeight() + videoThumbnail.getWidth() * videoThumbnail.getWidth()) / 2203 * 210);

                    vCommand = hasSubCaption ? "-i<Space>" + videoPath + "<Space>-vf<Space>[in]format=yuv444p," +
                            (captionBoxColor.isEmpty() ? "" : "drawbox=y=ih-h:" + captionBoxColor + "width=iw:height=" + (maxHeight1 + mainHeight) + endtime + ":t=fill,") + "drawtext=text=" +
                            headerText + ":fontfile=" + labelPath + ":fontcolor=white:fontsize=" + (maxHeight1 / 2) + ":x=10:y=H-th-" + ((maxHeight1 / 4) + mainHeight) + endtime + "," +
                            "drawtext=text=" + subText + ":fontfile=" + messagePath + ":fontcolor=white:fontsize=" + (mainHeight / 2) + ":x=10:y=H-th-" + (mainHeight / 4) + endtime + "," +
                            "format=yuv420p[out]<Space>-preset<Space>ultrafast<Space>" + outputPath :
                            "-i<Space>" + videoPath + "<Space>-vf<Space>[in]format=yuv444p," + (captionBoxColor.isEmpty() ? "" : "drawbox=y=ih-h:" + captionBoxColor + "width=iw:height=" + maxHeight1 + endtime + ":t=fill,") + "drawtext=text=" +
                                    headerText + ":fontfile=" + labelPath + ":fontcolor=white:fontsize=" + (maxHeight1 / 2) + ":x=10:y=H-th-" + ((maxHeight1 / 4)) + endtime + "," +
                                    "format=yuv420p[out]<Space>-preset<Space>ultrafast<Space>" + outputPath;
                    break;
                default:
                    // An unknown style leaves an empty string, which split turns into a
                    // one-element array holding "".
                    vCommand = "";
                    break;
            }
            // The path is recorded and videoPath is moved even for the default case, so any later
            // step would read this path.
            deletePaths.add(outputPath);
            videoPath = outputPath;
            Log.e("processCaption", vCommand);
            // Because the split marker is "<Space>", spaces typed into a caption stay inside the
            // single -vf argument.
            return vCommand.split("<Space>");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private String resolveAssetPath(String greenBgPath) {
        // Bundled backgrounds have no real file path, so each is copied once from assets/green
        // into the app's external files folder and reused afterward. If the copy fails, the target
        // path is still returned, and the partial file is deleted so a later pick copies again.
        if (greenBgPath.contains("android_asset")) {
            AssetManager am = getAssets();
            // Example: ".../android_asset/green/bg1.jpg" yields "bg1.jpg", which is then opened as
            // "green/bg1.jpg" in assets.
            String pathSegments[] = greenBgPath.split("/");
            String fileName = pathSegments[pathSegments.length - 1];
            File outFile = new File(getExternalFilesDir(null), fileName);
            if (!outFile.exists()) {
                try (InputStream in = am.open("green/" + fileName);
                     FileOutputStream out = new FileOutputStream(outFile)) {
                    copyStream(in, out);
                    out.flush();
                } catch (IOException e) {
                    outFile.delete();
                    Log.e("tag", "Failed to copy assets file: "
                            + e.getLocalizedMessage());
                }
            }
            greenBgPath = getExternalFilesDir(null) + "/" + fileName;
        }
        return greenBgPath;
    }

    @Override
    public void onDescriptionChanged(String text) {
        // This only updates the preview view; buildLowerThirdCommand reads its text back at build
        // time.
        headerCaption.setText(text);
    }

    @Override
    public void onStartTimeSelected(long startTime) {
        // Caption times; the logo uses its own pair set by onStartTimeChanged and
        // onEndTimeChanged.
        captionStartTime = startTime;
    }

    @Override
    public void onEndTimeSelected(long endTime) {
        captionEndTime = endTime;
    }

    @Override
    public void onStartTimeChanged(long startTime) {
        logoStartTime = startTime;
    }

    @Override
    public void onEndTimeChanged(long endTime) {
        logoEndTime = endTime;
    }

    /**
     * Maps a zero-based step to a footer highlight. Step -1 lands on case 0 and highlights the
     * logo, as step 4 does. Step 3 disables all icons, and steps outside -1..4 change nothing.
     */
    final void showFooterStep(int step) {
        FilterFooterFragment footerFragment = (FilterFooterFragment) getSupportFragmentManager().findFragmentById(R.id.filter_footer);
        switch (step + 1) {
            case 1:
                footerFragment.highlightOrientation();
                break;
            case 2:
                footerFragment.highlightDescription();
                break;
            case 3:
                footerFragment.highlightFilter();
                break;
            case 4:
                footerFragment.setAllIconsDisabled();
                break;
            case 0:
            case 5:
                footerFragment.highlightLogo();
                break;
        }
    }

    @Override
    public void onCaptionChanged(String captionText) {
        subCaption.setText(captionText);
    }

    /**
     * Switches the preview to the chosen lower-third style and keeps the text already typed.
     * headerCaption and subCaption are re-pointed at that style's views, and the build step later
     * reads from those views.
     */
    @Override
    public void onOptionSelected(int option) {
        // All layouts are hidden first, so only the newly chosen one ends up visible.
        hideLowerThirds();
        selectedOption = option;
        String title = "", desc = "";
        // The text is read from the previous style's views before they are replaced, then written
        // into the new views at the end.
        if (headerCaption != null) {
            title = headerCaption.getText().toString();
            desc = subCaption.getText().toString();
        }
        switch (option) {
            case 0:
                findViewById(R.id.lowerThirdLayout2).setVisibility(View.VISIBLE);
                headerCaption = findViewById(R.id.lowerThirdText3);
                subCaption = findViewById(R.id.lowerThirdText4);
                break;
            case 1:
                findViewById(R.id.lowerThirdLayout3).setVisibility(View.VISIBLE);
                headerCaption = findViewById(R.id.lowerThirdText5);
                subCaption = findViewById(R.id.lowerThirdText6);
                break;
            case 2:
                findViewById(R.id.lowerThirdLayout).setVisibility(View.VISIBLE);
                headerCaption = findViewById(R.id.lowerThirdText);
                subCaption = findViewById(R.id.lowerThirdText2);
                break;
            // Options 3, 4 and 5 share captionLayout. Option 5 hides the sub caption, and option 3
            // shows a translucent dark preview with an empty box color, so its video gets no drawn
            // box.
            case 5:
            case 3:
            case 4:
                headerCaption = findViewById(R.id.headerCaption);
                subCaption = findViewById(R.id.subCaption);
                captionLayout.setBackgroundColor(Color.parseColor("#5363c6"));
                captionBoxColor = "color=#5363c6:";
                captionLayout.setVisibility(View.VISIBLE);
                subCaption.setVisibility(option != 5 ? View.VISIBLE : View.GONE);
                if (option == 3) {
                    captionBoxColor = "";
                    captionLayout.setBackgroundColor(Color.parseColor("#80000000"));
                }
                break;
        }
        // For options other than 0 to 5 the old views are kept, but selectedOption still changes.
        subCaption.setText(desc);
        headerCaption.setText(title);
    }

    @Override
    public void onOrientationSelected(int orientationCode) {
        orientationCommand = "";
        switch (orientationCode) {
            case 1:
                orientationCommand = Integer.parseInt(orientation) == 0 || Integer.parseInt(orientation) == 180 ? "-i $video" +
                        " -vf transpose=$rotate -c:a copy $output" : "";
                break;
            case 2:
                orientationCommand = "";
                break;
            case 3:
                orientationCommand = Integer.parseInt(orientation) == 90 || Integer.parseInt(orientation) == 270 ? "-i $video" +
                        " -vf transpose=$rotate -c:a copy $output" : "";
                break;
        }
    }

    @Override
    public void onFooterItemSelected(int item) {
        switch (item) {
            case 5:
                processAll();
                break;
            case 0:
                filterPager.setCurrentItem(0);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                filterPager.setCurrentItem(item);
                break;
        }
    }

    /**
     * The page order here is relied on by onFooterItemSelected and by onActivityResult, which
     * expects the green-background page at index 2.
     */
    private void setupPager() {
        pagerAdapter = new FilterPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(VideoOrientationFragment.newInstance());
        pagerAdapter.addFragment(TextCaptionFragment.newInstance());
        pagerAdapter.addFragment(GreenBgFragment.newInstance());
        pagerAdapter.addFragment(AddMusicFragment.newInstance());
        pagerAdapter.addFragment(LogoPositionFragment.newInstance());
        filterPager.setAdapter(pagerAdapter);
        filterPager.setCurrentItem(0);
        // A limit of 5 is at least the page count, so every page stays alive and keeps its state
        // while the user switches tabs.
        filterPager.setOffscreenPageLimit(5);
    }

    /**
     * Also hides captionLayout, so onOptionSelected must make it visible again for options 3 to 5.
     */
    private void hideLowerThirds() {
        findViewById(R.id.lowerThirdLayout).setVisibility(View.GONE);
        findViewById(R.id.lowerThirdLayout2).setVisibility(View.GONE);
        findViewById(R.id.lowerThirdLayout3).setVisibility(View.GONE);
        findViewById(R.id.captionLayout).setVisibility(View.GONE);
    }

    @Override
    public void onTrimClicked() {
        // Passes the current videoPath. Before any build this is still the original take, because
        // only the builders move it.
        Intent trimIntent = new Intent(this, TrimVideoActivity.class);
        trimIntent.putExtra("videoPath", videoPath);
        trimIntent.putExtra("scriptData", story);
        startActivity(trimIntent);
    }

    @Override
    public void onTrackSelected(String track) {
        // An empty track means no music step; a non-empty one makes processAll use
        // buildMusicCommand instead of buildVolumeCommand.
        musicPath = track;
    }

    @Override
    public void onAudioVolumeChanged(String vol) {
        audioVolume = vol;
    }

    @Override
    public void onVideoVolumeChanged(int vol) {
        try {
            // Built from integer parts to avoid float formatting. Example: 7 becomes "0.7" and 15
            // becomes "1.5". Stored first, so a player not yet prepared does not drop the change.
            videoVolume = vol / 10 + "." + vol % 10;
            // The slider value is in tenths, MediaPlayer expects 0.0 - 1.0
            mediaPlayer.setVolume(vol / 10f, vol / 10f);
            Log.e("volume", vol + "");
            Log.e("videoVolume", videoVolume + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGreenBgSelected(String greenBgPath) {
        // Asset backgrounds are turned into a real file path here, at pick time, so the ffmpeg
        // step can read them as input.
        this.greenBgPath = resolveAssetPath(greenBgPath);
        Log.e("greenBackgroundChange", this.greenBgPath);
    }

    @Override
    public void onLogoSelected(int position) {
        try {
            // All four alignment rules are cleared first; otherwise rules from an earlier corner
            // would combine with the new ones. Each case pairs the preview corner with a 10 px
            // overlay offset from the same corner. Templates use a lowercase "<space>" separator,
            // which buildLogoCommand splits on. For other values of position, logoCommand is left
            // unchanged but the preview is still shown.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) logoView.getLayoutParams();
            lp.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            switch (position) {
                case 1:
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    logoCommand = "-i<space>$video<space>-i<space>$logo<space>" +
                            "-filter_complex<space>[1:v]scale=$lWidth:-1,format=argb,geq=r='r(X,Y)':a='$opacity*alpha(X,Y)'[ovrl];" +
                            "[0:v][ovrl]overlay=10:10$time<space>-preset<space>fast<space>$output";
                    break;
                case 2:
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    logoCommand = "-i<space>$video<space>-i<space>$logo<space>" +
                            "-filter_complex<space>[1:v]scale=$lWidth:-1,format=argb,geq=r='r(X,Y)':a='$opacity*alpha(X,Y)'[ovrl];" +
                            "[0:v][ovrl]overlay=main_w-overlay_w-10:10$time<space>-preset<space>fast<space>$output";
                    break;
                case 3:
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    logoCommand = "-i<space>$video<space>-i<space>$logo<space>" +
                            "-filter_complex<space>[1:v]scale=$lWidth:-1,format=argb,geq=r='r(X,Y)':a='$opacity*alpha(X,Y)'[ovrl];" +
                            "[0:v][ovrl]overlay=10:main_h-overlay_h-10$time<space>-preset<space>fast<space>$output";
                    break;
                case 4:
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    logoCommand = "-i<space>$video<space>-i<space>$logo<space>" +
                            "-filter_complex<space>[1:v]scale=$lWidth:-1,format=argb,geq=r='r(X,Y)':a='$opacity*alpha(X,Y)'[ovrl];" +
                            "[0:v][ovrl]overlay=main_w-overlay_w-10:main_h-overlay_h-10$time<space>-preset<space>fast<space>$output";
                    break;
            }
            // Applying the params again is what makes the preview move to the new corner.
            logoView.setLayoutParams(lp);
            logoView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeFilter(View view) {
        // Cancelled is reported whether it is reached from the close button or from back.
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Fills thumbnail, dominant color, rotation, duration and the info labels from the current
     * videoPath. It opens the trim screen if the take exceeds the plan's length. Any exception is
     * reported to Crashlytics, and every field not yet set keeps its default.
     */
    private void loadVideoInfo() {

        try {
            ImageView imageView = findViewById(R.id.videoThumbNail);
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath);
            // The time is in microseconds, so this asks for a frame near the very start.
            videoThumbnail = retriever.getFrameAtTime(100);
            imageView.setImageBitmap(videoThumbnail);
            palette = Palette.from(videoThumbnail).generate();

            int intColor = palette.getDominantColor(0);
            // Masking drops alpha. For example, 0xFF336699 formats as "336699"; with no dominant
            // swatch the default 0 gives "000000".
            colorCode = String.format("%06X", (0xFFFFFF & intColor));

            orientation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            retriever.release();

            // Example: 125000 ms gives minutes 2 and seconds 125, and 125 % 60 shows "02:05".
            long minutes = TimeUnit.MILLISECONDS.toMinutes(duration);
            long seconds = TimeUnit.MILLISECONDS.toSeconds(duration);
            ((TextView) findViewById(R.id.duration)).setText(String.format("%02d", minutes) + ":" + String.format("%02d", seconds % 60));

            File file = new File(videoPath);
            // 1048576 bytes is one MB.
            double fileLength = file.length() / 1048576;
            SimpleDateFormat postFormat = new SimpleDateFormat("MMM dd, yyyy, hh:mm aaa");
            Calendar calendar = Calendar.getInstance();

            // Expects the file name before its first dot to be a millisecond timestamp. For
            // example, "12345.mp4" parses 12345; any other name throws and ends the load here.
            calendar.setTimeInMillis(Long.parseLong(file.getName().split("\\.")[0]));
            recodingSize.setText(fileLength + " MB, " + postFormat.format(calendar.getTime()));

            Log.e("totalDur", duration + ":" + ExtemporeApplication.getInstance().getAccountInfo().getPlanDetails().getVideoLength() * 60 * 1000);
            // The plan length is in minutes, so it is converted to milliseconds. For example, 2
            // minutes gives 120000 ms.
            if (duration > ExtemporeApplication.getInstance().getAccountInfo().getPlanDetails().getVideoLength() * 60 * 1000) {
                Intent intent = new Intent(this, TrimVideoActivity.class);
                intent.putExtra("videoPath", videoPath);
                intent.putExtra("scriptData", story);
                intent.putExtra("trimVideoRequired", true);
                startActivity(intent);
            }
        } catch (Exception e) {
            Crashlytics.getInstance().core.logException(e);
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1015) {
            colorCode = data.getStringExtra("ColorCode");
            if (pagerAdapter.getItem(2) instanceof GreenBgFragment) {
                GreenBgFragment fragment = (GreenBgFragment) pagerAdapter.getItem(2);
                fragment.onBackgroundSelected(colorCode);
            }
        }
    }

    @Override
    public void onBackPressed() {
        closeFilter(null);
    }

    /**
     * Fills the logo template chosen in onLogoSelected: the logo is scaled to a width derived from
     * the frame, faded by the preview's alpha, and overlaid at the chosen corner. It returns the
     * arguments split on "<space>" and moves videoPath to the output, or returns null on an
     * exception.
     */
    private String[] buildLogoCommand() {

        String command = "";
        try {
            // Factor 250 with the same diagonal scaling: a 1920x1080 frame gives 249 px, and
            // scale=249:-1 keeps the aspect ratio.
            int logoWidth = (int) (Math.sqrt(videoThumbnail.getHeight() * videoThumbnail.getHeight() + videoThumbnail.getWidth() * videoThumbnail.getWidth()) / 2203 * 250);
            String outputPath = storageDir + "/" + (story != null ? story.getId() : "0") + "/edited/" + (System.currentTimeMillis() + deletePaths.size()) + ".mp4";
            // With no custom logo saved, the bundled extempore.png under appDir is used.
            logoPath = logoPath.isEmpty() ? appDir + "/extempore.png" : logoPath;
            command = logoCommand.replace("$video", videoPath);

            String endtime = logoEndTime > 0 ? ":enable='between(t," + logoStartTime + "," + logoEndTime + ")'" : "";
            // The preview's alpha becomes the geq alpha factor. For example, an alpha of 0.5
            // halves every logo pixel's alpha.
            command = command.replace("$output", outputPath).replace("$time", endtime).replace("$lWidth", logoWidth + "").replace("$logo", logoPath).replace("$opacity", Float.toString(logoView.getAlpha()));
            Log.e("Logo", command);
            String[] commands = command.split("<space>");

            deletePaths.add(outputPath);
            videoPath = outputPath;
            return commands;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Re-encodes the audio with the volume filter at videoVolume, for example volume=0.7, when
     * only the video volume was changed.
     */
    private String[] buildVolumeCommand() {
        try {
            String outputPath = storageDir + "/" + (story != null ? story.getId() : "0") + "/edited/" + (System.currentTimeMillis() + deletePaths.size()) + ".mp4";
            String[] command = new String[]{"-i", videoPath, "-af", "volume=" + videoVolume, outputPath};
            deletePaths.add(outputPath);
            videoPath = outputPath;
            return command;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Mixes the chosen track with the recorded audio while copying the video stream. Both audio
     * streams are converted to 44100 Hz stereo float so amerge can join them, and each gets its
     * own volume. Without a video volume, apad pads the recorded audio with silence instead.
     * -shortest ends the output with its shortest stream.
     */
    private String[] buildMusicCommand() {
        try {
            String outputPath = storageDir + "/" + (story != null ? story.getId() : "0") + "/edited/" + (System.currentTimeMillis() + deletePaths.size()) + ".mp4";
            String[] commandArr = new String[]{"-i", videoPath, "-i", musicPath, "-c:v", "copy", "-filter_complex",
                    "[0]aformat=fltp:44100:stereo," + (videoVolume.isEmpty() ? "apad" : ("volume=" + videoVolume)) + "[0a];" +
                            "[1]aformat=fltp:44100:stereo," + "volume=" + audioVolume + "[1a];[0a][1a]amerge[a]",
                    "-map", "0:v", "-map", "[a]", "-ac", "2", "-shortest", outputPath};
            Log.e("Music", Arrays.deepToString(commandArr));
            deletePaths.add(outputPath);
            videoPath = outputPath;
            return commandArr;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Fills the transpose template and splits it on single spaces, unlike the other builders.
     * Unlike them it has no try/catch, so an exception passes to processAll.
     */
    private String[] buildOrientationCommand() {
        String outputPath = storageDir + "/" + (story != null ? story.getId() : "0") + "/edited/" + (System.currentTimeMillis() + deletePaths.size()) + ".mp4";
        deletePaths.add(outputPath);
        String rotate = "";
        // In ffmpeg's transpose filter, 1 turns the picture 90 degrees clockwise and 2 turns it 90
        // degrees counterclockwise. Rotations 0 and 90 get 2, and every other value gets 1.
        if (orientation.equals("0") || orientation.equals("90"))
            rotate = "2";
        else
            rotate = "1";
        String command = orientationCommand.replace("$video", videoPath).replace("$output", outputPath).replace("$rotate", rotate);
        videoPath = outputPath;
        Log.e("Logo", command);
        return command.split(" ");
    }

    /**
     * Input 0 is the background and input 1 is the take. Pixels close to the key color are made
     * transparent (similarity 0.3, blend 0.15). The background is scaled to the thumbnail's size,
     * the keyed take is overlaid on it, and the key color's spill is reduced. The take's audio is
     * mapped through.
     */
    private String[] buildGreenScreenCommand() {
        String outputPath = "";
        try {
            outputPath = storageDir + "/" + (story != null ? story.getId() : "0") + "/edited/" + (System.currentTimeMillis() + deletePaths.size()) + ".mp4";

            String[] commands = new String[]{"-i", greenBgPath, "-i", videoPath, "-filter_complex",
                    "[1:v]colorkey=0x00B140:0.3:0.15[ckout];[0:v]scale=" + videoThumbnail.getWidth() + ":" + videoThumbnail.getHeight() + "[bg],[bg][ckout]overlay[despill]" +
                            ";[despill]despill=green[colorspace];[colorspace]format=yuv420p[out]",
                    "-map", "[out]", "-map", "1:a", "-preset", "ultrafast", outputPath};
            deletePaths.add(outputPath);
            videoPath = outputPath;
            return commands;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Steps run in this order and chain: each builder reads videoPath, writes a new file, and
     * points videoPath at its output for the next step. Reordering these blocks changes
     * which file each step edits.
     */
    private void processAll() {
        try {
            ArrayList<String[]> commands = new ArrayList<>();
            ArrayList<String> styles = new ArrayList<>();

            // Rotation runs first, so every later step works on the turned frames.
            if (!orientationCommand.isEmpty()) {
                commands.add(buildOrientationCommand());
                styles.add("Orientation");
            }

            if (!greenBgPath.isEmpty()) {
                commands.add(buildGreenScreenCommand());
                styles.add("Green BG");
            }

            if (!logoCommand.isEmpty()) {
                commands.add(buildLogoCommand());
                styles.add("Logo");
            }

            // Only one audio step is built: music with mixing when a track is chosen, otherwise a
            // volume change alone.
            if (!musicPath.isEmpty() || !videoVolume.isEmpty()) {
                commands.add(musicPath.isEmpty() ? buildVolumeCommand() : buildMusicCommand());
                styles.add("Audio");
            }

            // The lower third is built last, so its boxes and text sit on top of every earlier
            // edit.
            if (selectedOption != -1) {
                commands.add(buildLowerThirdCommand());
                styles.add("Lower Thirds");
            }

            // Reached only if no builder above threw. Builders that catch their own exceptions add
            // a null entry instead.
            submitCommands(commands, styles);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The whole job travels in the intent extra "Commands"; ProcessingService runs it.
     */
    private void processVideo(final ProcessingCommands procCom) {
        Intent intent = new Intent(this, ProcessingService.class);
        intent.putExtra("Commands", procCom);
        startService(intent);
    }

    private void onSaveVideoCallback() {
        Intent i = new Intent(this, ScriptManagementActivity.class);
        // CLEAR_TOP removes activities above an existing ScriptManagementActivity, and
        // REORDER_TO_FRONT brings an existing instance forward instead of stacking a new one.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        i.putExtra("isFromFilter", true);
        i.putExtra("Story", story);
        startActivity(i);
    }


    /**
     * Toggles playback and swaps the button icon, because the MediaController itself is kept
     * hidden.
     */
    public void playVideo(View view) {
        if (videoView.isPlaying()) {
            videoView.pause();
            ((ImageView) findViewById(R.id.playVideo)).setImageResource(R.drawable.play);
        } else {
            videoView.start();
            ((ImageView) findViewById(R.id.playVideo)).setImageResource(R.drawable.stop_record);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_filter);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        filterPager = findViewById(R.id.filterOptionsContainer);
        captionLayout = findViewById(R.id.captionLayout);
        videoView = findViewById(R.id.videoContent);
        headerCaption = findViewById(R.id.headerCaption);
        subCaption = findViewById(R.id.subCaption);
        logoView = findViewById(R.id.logoPosition);
        takeForVideo = findViewById(R.id.takeForVideo);
        recodingSize = findViewById(R.id.recodingSize);
        try {
            story = getIntent().getParcelableExtra("Story");
            videoPath = getIntent().getStringExtra("VideoPath");
            // A missing Story extra throws here; the exception is caught, and the video setup
            // below still runs.
            takeForVideo.setText("Take For : " + story.getScriptTitle());
        } catch (Exception e) {
            e.printStackTrace();
        }

        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        mediaController.setVisibility(View.GONE);
        mediaController.setMediaPlayer(videoView);
        videoView.setVideoPath(videoPath);
        videoView.setMediaController(mediaController);
        // Seeking before playback shows a frame near the start instead of a blank view.
        videoView.seekTo(10);
        videoView.canSeekForward();
        videoView.setOnPreparedListener(new MediaPreparedListener(this));

        loadVideoInfo();

        setupPager();
        filterPager.addOnPageChangeListener(new PageChangeListener(this));
        try {

            File directory = getExternalFilesDir(null);
            // An empty appDir is used when external files are unavailable; the font and default
            // logo paths are built from it.
            appDir = directory == null ? "" : directory.getAbsolutePath();

            storageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Extempore";
            // A saved custom logo replaces the default both in the preview and, through logoPath,
            // in buildLogoCommand.
            logoPath = PrefsUtils.getStringPreference(this, "CustomLogo", "");
            if (!logoPath.isEmpty()) {
                logoView.setImageDrawable(Drawable.createFromPath(logoPath));
            }
            File dir = Environment.getExternalStorageDirectory();
            // This folder matches the "<storageDir>/<story id or 0>/edited" path the builders
            // write to, so it is created before any job runs.
            String filesDir = dir != null ? dir.getAbsolutePath() + "/Extempore/" + (story == null ? "0" : story.getId())
                    + "/edited" : "";
            File appDir = new File(filesDir);
            if (!appDir.exists()) {
                appDir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Seeking again on return redraws a frame near the start, for example after coming back
        // from the trim screen.
        super.onResume();
        if (videoView != null) {
            videoView.seekTo(3);
        }
    }

    /**
     * A list-backed adapter whose getItem returns the instances added by setupPager, so those same
     * objects can be reached through getItem(position).
     */
    public class FilterPagerAdapter extends FragmentStatePagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();

        public FilterPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment) {
            fragments.add(fragment);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
