/*
 * Handles the preview capture session: on success it stores the session and starts the repeating
 * preview, on failure it shows a short toast.
 */
package com.pelreto.extempore.video;

import android.app.Activity;
import android.hardware.camera2.CameraCaptureSession;
import android.widget.Toast;

class PreviewSessionCallback extends CameraCaptureSession.StateCallback
{
	final CameraVideoFragment owner;

	PreviewSessionCallback(CameraVideoFragment owner)
	{
		this.owner=owner;
	}

	@Override
	public void onConfigureFailed(CameraCaptureSession session)
	{
		Activity activity=owner.getActivity();
		// The toast needs a context, so it is skipped when the fragment has no activity.
		if (null!=activity)
		{
			Toast.makeText(activity, "Failed", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onConfigured(CameraCaptureSession session)
	{
		// The session is stored first so startRepeatingPreview can use it.
		owner.captureSession=session;

		owner.startRepeatingPreview();

	}
}
