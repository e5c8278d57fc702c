/*
 * Handles the recording capture session: on success it stores the session, starts the preview and
 * posts the recorder start to the UI thread, on failure it exits.
 */
package com.pelreto.extempore.video;

import android.app.Activity;
import android.hardware.camera2.CameraCaptureSession;
import android.widget.Toast;

class RecordingSessionCallback extends CameraCaptureSession.StateCallback
{

	final CameraVideoFragment owner;

	RecordingSessionCallback(CameraVideoFragment owner)
	{
		this.owner=owner;
	}

	@Override
	public void onConfigureFailed(CameraCaptureSession cameraCaptureSession)
	{
		Activity activity=owner.getActivity();
		if (null!=activity)
		{
			// Failure shows a toast and finishes the activity, but only when the fragment is still
			// attached.
			Toast.makeText(activity, "Camera Failed to load, please retry.", Toast.LENGTH_SHORT).show();
			activity.finish();
		}

	}

	@Override
	public void onConfigured(CameraCaptureSession cameraCaptureSession)
	{
		// When the session is ready, we start displaying the preview.
		owner.captureSession=cameraCaptureSession;

		// The preview is started before the recorder so frames are flowing when recording begins.
		owner.startRepeatingPreview();

		// RecorderStartRunnable reads owner through this callback's field.
		owner.getActivity().runOnUiThread(new RecorderStartRunnable(this));

	}
}
