package com.pelreto.extempore.video;

import android.view.View;

/**
 * Forwards each click to the owner's switchCamera, with no other state change.
 */
class ControlClickListener implements View.OnClickListener
{
    final CameraVideoFragment owner;

    ControlClickListener(CameraVideoFragment owner)
    {
        this.owner=owner;
    }

    @Override
    public void onClick(View v)
    {
        owner.switchCamera();
    }
}
