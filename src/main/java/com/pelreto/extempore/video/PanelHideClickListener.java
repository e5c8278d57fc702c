/*
 * Hides the recording controls inside the stored root view whenever the clicked view is tapped.
 */
package com.pelreto.extempore.video;

import android.view.View;

class PanelHideClickListener implements View.OnClickListener
{
	final View view;

	final CameraVideoFragment owner;

	PanelHideClickListener(CameraVideoFragment owner, View view)
	{
		this.owner=owner;
		this.view=view;
	}

	@Override
	public void onClick(View v)
	{
		owner.hideRecordingControls(view);
	}
}
