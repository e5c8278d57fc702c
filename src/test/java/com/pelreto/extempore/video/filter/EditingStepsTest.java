/*
 * Runs each editor step end to end. A user picks options on the step page, Save builds the
 * commands, and ProcessingService runs them with real ffmpeg. The single output recorded in the
 * story's edited preference is then probed, or sampled frame by frame. Checks cover the preview
 * the page updates while the user works (visibility, colours, alpha, layout rules) and the intents
 * sent to pick music or a logo. They also cover the finished file's size, channels, loudness, and
 * pixels inside and outside the chosen time window.
 */
package com.pelreto.extempore.video.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelreto.extempore.Gallery;
import com.pelreto.extempore.MediaFiles;
import com.pelreto.extempore.R;
import com.pelreto.extempore.Session;
import com.pelreto.extempore.script.StoryScreens;
import com.pelreto.extempore.script.model.Script;
import com.pelreto.extempore.utility.PrefsUtils;
import com.pelreto.extempore.video.service.ProcessingCommands;

import host.AndroidHost;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;

/** One test per editing step, each taken by a user on a real take and processed with real ffmpeg. */
@RunWith(RobolectricTestRunner.class)
public class EditingStepsTest {

    /**
     * Story id 1, which prefixes the preference key read in edited().
     */
    private static final Script STORY = StoryScreens.story(1, "Product launch", null);

    /**
     * Set by open or by the music test, so results can be compared with the unedited take.
     */
    private File take;

    /**
     * Records a landscape take (rotation 0) of the given length at 320x240 and 25 fps, then opens
     * the editor on it.
     */
    private VideoFilterActivity open(int seconds) throws Exception {
        Session.restore("token-olivia");
        take = Takes.record(STORY, seconds, "320x240", 25, 0);
        return Takes.editor(take, STORY);
    }

    private static File edited() throws Exception {
        // The preference holds a JSON array of edited paths; each test makes exactly one edit, so
        // one entry is expected.
        JSONArray edited = new JSONArray(PrefsUtils.getStringArrayPreference(RuntimeEnvironment.getApplication(), "1edited"));
        assertEquals(1, edited.length());
        return new File(edited.getString(0));
    }

    private static View page(VideoFilterActivity editor, int index) {
        return editor.pagerAdapter.getItem(index).getView();
    }

    @Test
    public void verticalTurnsALandscapeTakeUpright() throws Exception {
        VideoFilterActivity editor = open(3);
        View page = page(editor, 0);
        // A landscape take starts on horizontal.
        assertEquals(View.VISIBLE, page.findViewById(R.id.horizontalSelect).getVisibility());
        page.findViewById(R.id.verticalLayout).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.verticalSelect).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.horizontalSelect).getVisibility());

        Takes.saveAndProcess(editor);
        // A 320x240 take turned upright probes as width 240, height 320.
        assertEquals("240,320", MediaFiles.probe(edited(), "stream=width,height"));
    }

    @Test
    public void captionStyleTextsAndTimeWindowAreBurntInWithTheFont() throws Exception {
        VideoFilterActivity editor = open(3);
        // Footer button that moves the pager to the caption page, index 1.
        editor.findViewById(R.id.videoDescription).performClick();
        View page = page(editor, 1);
        RecyclerView styles = page.findViewById(R.id.captionOptionsList);
        // Five caption styles; the text inputs stay hidden until one is picked.
        assertEquals(5, styles.getAdapter().getItemCount());
        assertEquals(View.GONE, page.findViewById(R.id.captionInputLayout).getVisibility());
        styles.scrollToPosition(4);
        // Lets the list lay out the scrolled-to row so its holder can be found.
        AndroidHost.pass(100);
        styles.findViewHolderForAdapterPosition(4).itemView.performClick();
        AndroidHost.pass(0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.captionInputLayout).getVisibility());
        View preview = editor.findViewById(R.id.captionLayout);
        assertEquals(View.VISIBLE, preview.getVisibility());
        // Style 4 gives the preview a solid blue background.
        assertEquals(Color.parseColor("#5363c6"), ((ColorDrawable) preview.getBackground()).getColor());

        ((EditText) page.findViewById(R.id.description)).setText("Hello: 100% [World], it's");
        ((EditText) page.findViewById(R.id.caption)).setText("Sub line, with comma");
        // The header uses characters that ffmpeg's filter syntax treats specially (colon, percent,
        // brackets, comma, quote); the preview must show them as typed and the burn-in must still
        // work.
        assertEquals("Hello: 100% [World], it's", ((TextView) editor.findViewById(R.id.headerCaption)).getText().toString());
        assertEquals("Sub line, with comma", ((TextView) editor.findViewById(R.id.subCaption)).getText().toString());

        page.findViewById(R.id.startTimeLayout).performClick();
        // The start list offers each whole second of the 3 s take; row 1 picks 00:01.
        assertEquals(Arrays.asList("00:00", "00:01", "00:02"), Takes.pickTime(editor, 1));
        page.findViewById(R.id.endTimeLayout).performClick();
        // The end list begins after the chosen start, so row 1 here is 00:02.
        assertEquals(Arrays.asList("00:01", "00:02"), Takes.pickTime(editor, 1));
        assertEquals("00:01", ((TextView) page.findViewById(R.id.startTime)).getText().toString());
        assertEquals("00:02", ((TextView) page.findViewById(R.id.endTime)).getText().toString());

        Intent start = Takes.save(editor);
        // Index 3 is the argument after -vf in the single caption command.
        String filter = ((ProcessingCommands) start.getParcelableExtra("Commands")).getCommand().get(0)[3];
        assertTrue(filter.contains(":fontfile=" + editor.getExternalFilesDir(null) + "/tahoma_regular.ttf:"));
        Takes.process(start);
        File edited = edited();
        // Between 1 s and 2 s a blue box with white text covers the bottom; before, the take shows.
        BufferedImage inside = MediaFiles.frame(edited, 1.5);
        // Pixel (3, 236) near the bottom left lies inside the box; a tolerance of 20 allows for
        // encoding loss.
        assertTrue(MediaFiles.near(inside, 3, 236, 0x5363c6, 20));
        // Counts near-white pixels in the band x 10..299, y 180..239 as evidence that the text was
        // drawn.
        int white = 0;
        for (int x = 10; x < 300; x++) {
            for (int y = 180; y < 240; y++) {
                if (MediaFiles.near(inside, x, y, 0xFFFFFF, 40)) white++;
            }
        }
        assertTrue(white > 50);
        // At 0.5 s, before the window, the same pixel matches the original take.
        assertTrue(MediaFiles.near(MediaFiles.frame(edited, 0.5), 3, 236, MediaFiles.frame(take, 0.5).getRGB(3, 236), 20));
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")  // a phone's screen, tall enough for the track list
    public void musicPickedFromTheListOrBrowsedIsMixedAtTheChosenVolumes() throws Exception {
        Session.restore("token-olivia");
        Gallery.start();
        File music = RuntimeEnvironment.getApplication().getExternalFilesDir("Music");
        File listed = new File(music, "calm.m4a");
        File browsed = new File(music, "upbeat.m4a");
        for (File tune : new File[]{listed, browsed}) {
            // Each tune is a real 5 s 1 kHz sine at 44.1 kHz made with ffmpeg's lavfi source, and
            // the shadow player is told its 5000 ms length.
            MediaFiles.ffmpeg("-f", "lavfi", "-i", "aevalsrc=0.5*sin(2*PI*1000*t):s=44100", "-t", "5", tune.getPath());
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tune.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
        // Only the listed tune is saved in the Audio preference, so the list starts with one row
        // and the browsed tune is added later.
        PrefsUtils.addToStringArrayPreference(RuntimeEnvironment.getApplication(), listed.getPath(), "Audio");
        take = Takes.record(STORY, 3, "320x240", 25, 0);
        VideoFilterActivity editor = Takes.editor(take, STORY);
        Takes.prepare(editor.findViewById(R.id.videoContent), take);

        editor.findViewById(R.id.videoMusic).performClick();
        AndroidHost.pass(0);
        AddMusicFragment fragment = (AddMusicFragment) editor.pagerAdapter.getItem(3);
        View page = fragment.getView();
        RecyclerView tracks = page.findViewById(R.id.AudioMusicList);
        Button play = page.findViewById(R.id.playAudio);
        assertEquals("calm", ((TextView) tracks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fileName)).getText().toString());
        tracks.findViewHolderForAdapterPosition(0).itemView.performClick();
        AndroidHost.pass(0);
        // Tapping a row selects it and starts playback, and Play turns into Stop.
        assertTrue(fragment.player.isPlaying());
        assertEquals("Stop", play.getText().toString());
        assertEquals(View.VISIBLE, tracks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.selected).getVisibility());
        play.performClick();
        assertFalse(fragment.player.isPlaying());
        assertEquals("Play", play.getText().toString());

        ShadowMediaPlayer calm = shadowOf(fragment.player);
        page.findViewById(R.id.browseAudio).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
        // A request started from a fragment carries extra bits above the low 16, so only the low
        // 16 bits are compared with the page's own code.
        assertEquals(1003, asked.requestCode & 0xFFFF);
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, asked.intent.getData());
        shadowOf(editor).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Gallery.addAudio(browsed)));
        AndroidHost.pass(100);
        // Picking the browsed track releases the player of the previous one.
        assertEquals(ShadowMediaPlayer.State.END, calm.getState());
        assertEquals(2, tracks.getAdapter().getItemCount());
        assertEquals("upbeat", ((TextView) tracks.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.fileName)).getText().toString());
        assertEquals(View.GONE, tracks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.selected).getVisibility());
        assertEquals(View.VISIBLE, tracks.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.selected).getVisibility());
        // The browsed track is added to the Audio preference as well.
        assertTrue(PrefsUtils.getStringArrayPreference(editor, "Audio").contains("upbeat.m4a"));

        // The music louder, the take's own sound down to a fifth.
        ((SeekBar) page.findViewById(R.id.audioVolume)).setProgress(10);
        SeekBar videoVolume = page.findViewById(R.id.VideoVolume);
        // setProgress with the current value reports no change, so a value different from the
        // current one is set.
        videoVolume.setProgress(videoVolume.getProgress() == 2 ? 3 : 2);

        Takes.saveAndProcess(editor);
        File edited = edited();
        // Mixing yields a stereo track.
        assertEquals("2", MediaFiles.probe(edited, "a:0", "stream=channels"));
        // The mixed result averages more than 6 above the take's own mean volume.
        assertTrue(MediaFiles.meanVolume(edited) > MediaFiles.meanVolume(take) + 6);
    }

    @Test
    public void logoFromTheGalleryIsPutInTheCornerWithTheOpacityForTheTimeWindow() throws Exception {
        VideoFilterActivity editor = open(3);
        Gallery.start();
        File logo = new File(editor.getExternalFilesDir("Pictures"), "brand.png");
        // A 64x64 solid red PNG in the app's Pictures folder.
        MediaFiles.image(logo, "red", 64, 64);
        editor.findViewById(R.id.videoLogo).performClick();
        AndroidHost.pass(0);
        View page = page(editor, 4);

        page.findViewById(R.id.logoTopRight).performClick();
        // The preview logo is pinned by layout rules: right and top set, left cleared.
        RelativeLayout.LayoutParams corner = (RelativeLayout.LayoutParams) editor.logoView.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, corner.getRule(RelativeLayout.ALIGN_PARENT_RIGHT));
        assertEquals(RelativeLayout.TRUE, corner.getRule(RelativeLayout.ALIGN_PARENT_TOP));
        assertEquals(0, corner.getRule(RelativeLayout.ALIGN_PARENT_LEFT));
        assertEquals(View.VISIBLE, editor.logoView.getVisibility());
        ((SeekBar) page.findViewById(R.id.logoOpacity)).setProgress(5);
        // Opacity progress 5 becomes alpha 0.5, a tenth per step.
        assertEquals(0.5f, editor.logoView.getAlpha(), 0.001f);
        page.findViewById(R.id.startTimeLayout).performClick();
        Takes.pickTime(editor, 1);
        page.findViewById(R.id.endTimeLayout).performClick();
        Takes.pickTime(editor, 1);
        assertEquals("00:01", ((TextView) page.findViewById(R.id.startTime)).getText().toString());
        assertEquals("00:02", ((TextView) page.findViewById(R.id.endTime)).getText().toString());

        page.findViewById(R.id.browseLogo).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, asked.intent.getAction());
        // Masked the same way as the music request.
        assertEquals(1002, asked.requestCode & 0xFFFF);
        assertEquals("image/*", asked.intent.getType());
        shadowOf(editor).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Gallery.addImage(logo)));
        AndroidHost.pass(0);
        // The picked image is shown at its own 64 px width.
        assertEquals(64, ((BitmapDrawable) ((ImageView) page.findViewById(R.id.logoDisplay)).getDrawable()).getBitmap().getWidth());
        // The picked path is kept in the CustomLogo preference.
        assertEquals(logo.getPath(), PrefsUtils.getStringPreference(editor, "CustomLogo", ""));

        Takes.saveAndProcess(editor);
        File edited = edited();
        // The logo is 45 px wide at 10 px from the top right corner of a 320x240 take, half see-through.
        int under = MediaFiles.frame(take, 1.5).getRGB(287, 32) & 0xFFFFFF;
        // Half of red 0xFF plus half of the pixel underneath: for an underlying 0x404040, red is
        // (255 + 64) / 2 = 159 and green and blue are 32, giving 0x9F2020.
        int mixed = (0xFF + (under >> 16 & 0xFF)) / 2 << 16 | (under >> 8 & 0xFF) / 2 << 8 | (under & 0xFF) / 2;
        assertTrue(MediaFiles.near(MediaFiles.frame(edited, 1.5), 287, 32, mixed, 20));
        // At 0.5 s, outside the window, the pixel is unchanged.
        assertTrue(MediaFiles.near(MediaFiles.frame(edited, 0.5), 287, 32, MediaFiles.frame(take, 0.5).getRGB(287, 32), 20));
    }
}
