/*
 * Tracks the camera device lifecycle: on open it stores the device and builds the preview session,
 * and on disconnect or error it closes and clears the device.
 */
package com.pelreto.extempore.video;

import android.app.Activity;
import android.hardware.camera2.CameraDevice;

class DeviceStateCallback extends CameraDevice.StateCallback
{

	final CameraVideoFragment owner;

	DeviceStateCallback(CameraVideoFragment owner)
	{
		this.owner=owner;
	}

	@Override
	public void onOpened(CameraDevice currentCameraDevice)
	{
		// This method is called when the camera is opened.  We start camera preview here.
		this.owner.cameraDevice=currentCameraDevice;
		owner.createPreviewSession();

		// Every callback releases cameraLock, so whatever waits on it is freed whether the camera
		// opened, disconnected or failed.
		this.owner.cameraLock.release();
		// The transform is applied only once the preview texture exists, using its current size.
		if (null!=owner.previewTexture)
		{
			this.owner.configureTransform(this.owner.previewTexture.getWidth(), this.owner.previewTexture.getHeight());

		}

	}

	@Override
	public void onDisconnected(CameraDevice currentCameraDevice)
	{
		this.owner.cameraLock.release();
		currentCameraDevice.close();
		this.owner.cameraDevice=null;
	}

	@Override
	public void onError(CameraDevice currentCameraDevice, int error)
	{
		this.owner.cameraLock.release();
		currentCameraDevice.close();
		this.owner.cameraDevice=null;
		// The activity is finished only if the fragment is still attached.
		Activity activity=owner.getActivity();
		if (null!=activity)
		{
			activity.finish();
		}
	}

}
