/*
 * Checks the exact ffmpeg argument lists the editor hands to the processing service when Save is
 * tapped. The tests drive the step pages as a user would, then read the ProcessingCommands carried
 * by the intent that starts the service. The steps form a chain: each command reads the previous
 * command's output and writes a new file under the story's edited folder, and the batch also lists
 * those outputs for deletion. A second test shows that the orientation command follows from the
 * take's rotation metadata, and that no service is started when nothing changed.
 */
package com.pelreto.extempore.video.filter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.pelreto.extempore.R;
import com.pelreto.extempore.Session;
import com.pelreto.extempore.script.StoryScreens;
import com.pelreto.extempore.script.model.Script;
import com.pelreto.extempore.utility.PrefsUtils;
import com.pelreto.extempore.video.service.ProcessingCommands;

import host.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/** The ffmpeg commands the editor builds from the user's choices. */
@RunWith(RobolectricTestRunner.class)
public class CommandRulesTest {

    /**
     * Story id 1, so every edited output lands under Extempore/1/edited/.
     */
    private static final Script STORY = StoryScreens.story(1, "Product launch", null);

    /**
     * Taps Save through Takes.save and reads the batch from the service intent's Commands extra;
     * only for cases where some step was set, since a null intent would throw here.
     */
    private static ProcessingCommands saved(VideoFilterActivity editor) {
        return (ProcessingCommands) Takes.save(editor).getParcelableExtra("Commands");
    }

    @Test
    public void stepsChainInOrderEachOnThePreviousOutputUnderItsOwnName() throws Exception {
        Session.restore("token-olivia");
        // A 3 s 320x240 take at 25 fps with rotation metadata 90, for which choosing horizontal
        // yields transpose=2 below.
        File take = Takes.record(STORY, 3, "320x240", 25, 90);
        VideoFilterActivity editor = Takes.editor(take, STORY);
        Takes.prepare(editor.findViewById(R.id.videoContent), take);
        // Pager pages by index: 0 orientation, 1 caption, 3 audio, 4 logo.
        View orientation = editor.pagerAdapter.getItem(0).getView();
        orientation.findViewById(R.id.horizontalLayout).performClick();
        View logo = editor.pagerAdapter.getItem(4).getView();
        logo.findViewById(R.id.logoBottomRight).performClick();
        logo.findViewById(R.id.startTimeLayout).performClick();
        // Row 1 of each time list picks start 00:01, then end 00:02, which becomes between(t,1,2)
        // in the logo command.
        Takes.pickTime(editor, 1);
        logo.findViewById(R.id.endTimeLayout).performClick();
        Takes.pickTime(editor, 1);
        ((SeekBar) editor.pagerAdapter.getItem(3).getView().findViewById(R.id.VideoVolume)).setProgress(2);
        View caption = editor.pagerAdapter.getItem(1).getView();
        RecyclerView styles = caption.findViewById(R.id.captionOptionsList);
        styles.scrollToPosition(3);
        // Lets the list lay out the scrolled-to row; findViewHolderForAdapterPosition returns null
        // for a row that is not laid out.
        AndroidHost.pass(100);
        styles.findViewHolderForAdapterPosition(3).itemView.performClick();
        ((EditText) caption.findViewById(R.id.description)).setText("Title");

        ProcessingCommands batch = saved(editor);
        // One style name per step that was set, in the order this test set them rather than in the
        // pager's page order.
        assertEquals(Arrays.asList("Orientation", "Logo", "Audio", "Lower Thirds"), batch.getStyles());
        ArrayList<String[]> commands = batch.getCommand();
        String[] out = new String[4];
        for (int i = 0; i < 4; i++) {
            String[] command = commands.get(i);
            // The output path is always the last argument.
            out[i] = command[command.length - 1];
            // Index 1 follows -i: the first step reads the take, each later one the previous
            // step's output.
            assertEquals(i == 0 ? take.getPath() : out[i - 1], command[1]);
            assertTrue(out[i].startsWith(Environment.getExternalStorageDirectory() + "/Extempore/1/edited/"));
        }
        // Four distinct outputs, so no step overwrites another step's file.
        assertEquals(4, new HashSet<>(Arrays.asList(out)).size());
        assertEquals(Arrays.asList(out), batch.getDeletePath());
        String files = editor.getExternalFilesDir(null).getPath();
        // transpose=2 is ffmpeg's 90° counterclockwise turn; the audio is copied unchanged.
        assertArrayEquals(new String[]{"-i", take.getPath(), "-vf", "transpose=2", "-c:a", "copy", out[0]}, commands.get(0));
        // Logo defaults: 45 px wide, alpha multiplied by 1.0 (full opacity), 10 px in from the
        // bottom right corner, and shown only between 1 s and 2 s.
        assertArrayEquals(new String[]{"-i", out[0], "-i", files + "/extempore.png", "-filter_complex",
                "[1:v]scale=45:-1,format=argb,geq=r='r(X,Y)':a='1.0*alpha(X,Y)'[ovrl];"
                        + "[0:v][ovrl]overlay=main_w-overlay_w-10:main_h-overlay_h-10:enable='between(t,1,2)'",
                "-preset", "fast", out[1]}, commands.get(1));
        // Volume bar progress 2 becomes volume=0.2, a tenth per step.
        assertArrayEquals(new String[]{"-i", out[1], "-af", "volume=0.2", out[2]}, commands.get(2));
        // Style 3 has no box, and a caption without a sub line and without a time window shows throughout.
        assertArrayEquals(new String[]{"-i", out[2], "-vf", "[in]format=yuv444p,drawtext=text=Title:fontfile=" + files
                + "/tahoma_regular.ttf:fontcolor=white:fontsize=19:x=10:y=H-th-9,format=yuv420p[out]",
                "-preset", "ultrafast", out[3]}, commands.get(3));
    }

    @Test
    public void orientationStepDependsOnHowTheTakeWasRecorded() throws Exception {
        Session.restore("token-olivia");
        // Rotation 270 marks a take recorded upright.
        File take = Takes.record(STORY, 1, "320x240", 25, 270);

        // Recorded upright, the editor starts on vertical: nothing to do, and Save only closes.
        VideoFilterActivity untouched = Takes.editor(take, STORY);
        assertEquals(View.VISIBLE, untouched.pagerAdapter.getItem(0).getView().findViewById(R.id.verticalSelect).getVisibility());
        // A null intent means Save started no service.
        assertNull(Takes.save(untouched));
        assertTrue(untouched.isFinishing());
        // Nothing is added to the preference keyed by the story id.
        assertEquals("[]", PrefsUtils.getStringArrayPreference(untouched, "1"));

        VideoFilterActivity square = Takes.editor(take, STORY);
        // Square is chosen, and the background tapped twice below ends up cleared.
        square.pagerAdapter.getItem(0).getView().findViewById(R.id.squareLayout).performClick();
        // A background tapped a second time is cleared again.
        RecyclerView backgrounds = square.pagerAdapter.getItem(2).getView().findViewById(R.id.greenBgImageList);
        View first = backgrounds.findViewHolderForAdapterPosition(0).itemView;
        first.performClick();
        first.performClick();
        // Square together with a cleared background still starts no service.
        assertNull(Takes.save(square));

        VideoFilterActivity horizontal = Takes.editor(take, STORY);
        horizontal.pagerAdapter.getItem(0).getView().findViewById(R.id.horizontalLayout).performClick();
        String[] command = saved(horizontal).getCommand().get(0);
        // transpose=1 is the clockwise turn; command[6] is taken from the result because the
        // output name is generated.
        assertArrayEquals(new String[]{"-i", take.getPath(), "-vf", "transpose=1", "-c:a", "copy", command[6]}, command);
    }
}
