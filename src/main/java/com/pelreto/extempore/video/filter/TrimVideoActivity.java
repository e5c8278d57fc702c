/*
 * Lets the user trim a recorded take with K4LVideoTrimmer before continuing. onCreate picks the
 * story and source path from one of two extra pairs depending on "isNewTake", points the trimmer
 * at the story's takes folder and caps the length from the account plan. The trimmer calls back
 * into this activity: onTrimFinished saves the output path and moves on to preview or filtering,
 * while cancel and back either leave or, when trimming was required, open a removal dialog.
 */
package com.pelreto.extempore.video.filter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.pelreto.extempore.R;
import com.pelreto.extempore.script.ScriptManagementActivity;
import com.pelreto.extempore.script.model.Script;
import com.pelreto.extempore.utility.CommonUtils;
import com.pelreto.extempore.utility.ExtemporeApplication;
import com.pelreto.extempore.utility.PrefsUtils;
import com.pelreto.extempore.video.preview.VideoPreviewActivity;
import com.pelreto.extempore.video.trim.K4LVideoTrimmer;
import com.pelreto.extempore.video.trim.listener.OnTrimVideoListener;

import java.io.File;

public class TrimVideoActivity extends AppCompatActivity implements OnTrimVideoListener {

    /**
     * Script from the "Story" extra for new takes, else "scriptData"; its id names both the output
     * folder and the preference key.
     */
    private Script story;
    /**
     * Set from the "trimVideoRequired" extra; when true, cancel and back open the removal dialog
     * instead of leaving.
     */
    private boolean trimRequired = false;

    /**
     * Reads the path extra onCreate reads ("VideoPath" for new takes, else "videoPath"). If it is
     * absent, new File(null) throws, the catch skips the delete, and navigation back still happens.
     */
    final void deleteVideoAndExit() {
        try {
            File myFile = new File(getIntent().getStringExtra(getIntent().getBooleanExtra("isNewTake", false) ? "VideoPath" : "videoPath"));
            myFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(TrimVideoActivity.this, ScriptManagementActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    private void showTooLongDialog() {
        // The two listeners are passed for the Cancel and Remove buttons, in that order.
        CommonUtils.showConfirmAlert(this, "The video length is more than expected, Video will be removed.", "Cancel", "Remove", new DismissDialogListener(this), new ExitDialogListener(this));
    }

    @Override
    public void onTrimFinished(Uri finalUri) {
        Log.e("Filtered Path", finalUri.getPath());
        CommonUtils.hideProgressDialog();
        // Appends the trimmed path to a per-story list; story id 7 gives the key "7takes".
        PrefsUtils.addToStringArrayPreference(TrimVideoActivity.this, finalUri.getPath(), story.getId() + "takes");
        // New takes go to preview with the incoming Story extra, other takes go to the filter
        // screen; both carry the trimmed output path.
        if (getIntent().getBooleanExtra("isNewTake", false)) {
            Intent intent = new Intent(TrimVideoActivity.this, VideoPreviewActivity.class);
            intent.putExtra("VideoPath", finalUri.getPath());
            // The Parcelable cast picks the putExtra overload that forwards the incoming Story
            // extra.
            intent.putExtra("Story", (Parcelable) getIntent().getParcelableExtra("Story"));
            intent.putExtra("isNewTake", true);
            startActivity(intent);
        } else {
            Intent intent = new Intent(TrimVideoActivity.this, VideoFilterActivity.class);
            intent.putExtra("VideoPath", finalUri.getPath());
            intent.putExtra("Story", story);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        finish();
    }

    @Override
    public void onTrimError(String error) {
        CommonUtils.hideProgressDialog();
        // Only the dialog is hidden and the error shown; no navigation happens here.
        CommonUtils.showAlertMessage(TrimVideoActivity.this, error, false);
    }

    @Override
    public void showProgress() {
        // Closed again by onTrimFinished or onTrimError.
        CommonUtils.showProgressDialog(this, "");
    }

    @Override
    public void onTrimCancelled() {
        // Without a required trim, cancelling returns RESULT_CANCELED to the caller.
        if (trimRequired) {
            showTooLongDialog();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (trimRequired) {
            showTooLongDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trime_video);
        K4LVideoTrimmer mVideoTrimmer = findViewById(R.id.timeLine);
        // Without the trimmer view in the layout, nothing is configured.
        if (mVideoTrimmer != null) {
            trimRequired = getIntent().getBooleanExtra("trimVideoRequired", false);
            String videoPath;
            if (getIntent().getBooleanExtra("isNewTake", false)) {
                story = getIntent().getParcelableExtra("Story");
                videoPath = getIntent().getStringExtra("VideoPath");
            } else {
                story = getIntent().getParcelableExtra("scriptData");
                videoPath = getIntent().getStringExtra("videoPath");
            }
            File sdPath = Environment.getExternalStorageDirectory();
            mVideoTrimmer.setOnTrimVideoListener(this);
            mVideoTrimmer.setVideoURI(Uri.parse(videoPath));
            // Output goes to the external storage root, then /Extempore/<story id>/takes/.
            mVideoTrimmer.setDestinationPath(sdPath.getAbsolutePath() + "/Extempore/" + story.getId() + "/takes/");
            // Minutes allowed: 10 without account info, otherwise the plan's video length.
            int limit = 10;
            if (ExtemporeApplication.getInstance().getAccountInfo() != null) {
                limit = ExtemporeApplication.getInstance().getAccountInfo().getPlanDetails().getVideoLength();
            }
            // Converted to seconds, so 10 minutes becomes 600.
            mVideoTrimmer.setMaxDuration(limit * 60);
            mVideoTrimmer.setVideoInformationVisibility(true);
            if (trimRequired) {
                CommonUtils.showAlertMessage(this, "The video length is more than allowed (" + limit + " Minutes), kindly trim your video.", false);
            }
        }
    }
}
