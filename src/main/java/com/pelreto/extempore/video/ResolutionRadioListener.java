/*
 * Reopens the camera at the size matching the checked resolution radio button.
 */
package com.pelreto.extempore.video;

import android.widget.RadioGroup;

import com.pelreto.extempore.R;

class ResolutionRadioListener implements RadioGroup.OnCheckedChangeListener
{
    final CameraVideoFragment owner;

    ResolutionRadioListener(CameraVideoFragment owner)
    {
        this.owner=owner;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // The camera is closed first so openCamera starts from a released device.
        owner.closeCamera();
        if(checkedId== R.id.hq1)
		{
			// hq1 maps to 1920x1080, hq2 to 1280x720, and any other id to 864x480.
			owner.openCamera(1920, 1080);
		}
        else if(checkedId == R.id.hq2)
		{

			owner.openCamera(1280, 720);
		}
		else
		{
			owner.openCamera(864, 480);
		}
    }
}
