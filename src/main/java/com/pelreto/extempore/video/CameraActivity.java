/*
 * Shows the recording screen and keeps the display on while it is open. On API 23 and later it
 * asks for the camera permission with request code 1. Once that is granted it asks for audio with
 * request code 2, and only after both are granted does it put a CameraVideoFragment, built from
 * the "Story" parcelable extra, into R.id.container. Older releases get the fragment at once. A
 * refusal at either step shows an alert instead of the fragment.
 */
package com.pelreto.extempore.video;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.pelreto.extempore.AuthGuardActivity;
import com.pelreto.extempore.R;
import com.pelreto.extempore.utility.CommonUtils;

public class CameraActivity extends AuthGuardActivity {

    private void initRecordingScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only the camera is asked for here. The audio request is chained from
            // onRequestPermissionsResult, so the two dialogs appear one after the other.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        } else {
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, CameraVideoFragment.newInstance(getIntent().getParcelableExtra("Story")))
                    .commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is printed and swallowed, which leaves the activity open with
        // no fragment.
        try {
            setContentView(R.layout.activity_camera);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            initRecordingScreen();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // An empty grantResults array means the dialog was cancelled, and it is handled
                // the same as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Code 2 marks the audio request, so the result lands in the case below.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 2);
                } else {
                    CommonUtils.showAlertMessage(this, "This application requires camera to record script.", true);
                }
                break;
            }

            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Same fragment setup as the pre-API-23 path, reached only once both
                    // permissions are granted.
                    getFragmentManager().beginTransaction()
                            .replace(R.id.container, CameraVideoFragment.newInstance(getIntent().getParcelableExtra("Story")))
                            .commit();
                } else {
                    CommonUtils.showAlertMessage(this, "This application requires camera to record script.", true);
                }
                break;
            }
        }
    }
}
