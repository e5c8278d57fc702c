/*
 * Forwards clicks on the camera flip control to the fragment's switchCamera.
 */
package com.pelreto.extempore.video;

import android.view.View;

class CameraFlipClickListener implements View.OnClickListener
{
    final CameraVideoFragment owner;

    CameraFlipClickListener(CameraVideoFragment owner)
    {
        this.owner=owner;
    }

    @Override
    public void onClick(View v)
    {
        owner.switchCamera();
    }
}
