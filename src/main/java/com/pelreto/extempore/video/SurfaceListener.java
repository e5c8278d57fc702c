/*
 * Opens the camera when the preview texture becomes available and reapplies the transform when its
 * size changes.
 */
package com.pelreto.extempore.video;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

class SurfaceListener implements TextureView.SurfaceTextureListener
{
	final CameraVideoFragment owner;

	SurfaceListener(CameraVideoFragment owner)
	{
		this.owner=owner;
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height)
	{
		// The camera opens at the texture's own width and height.
		owner.openCamera(width, height);
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height)
	{
		owner.configureTransform(width, height);
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture)
	{
		// Returning true lets the TextureView release the SurfaceTexture itself.
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture)
	{
	}
}
