/*
 * Toggles the high-quality settings panel and its close icon after first hiding the recording
 * controls.
 */
package com.pelreto.extempore.video;

import android.view.View;

import com.pelreto.extempore.R;

class HighQualityToggleListener implements View.OnClickListener
{
	final View view;

	final CameraVideoFragment owner;

	HighQualityToggleListener(CameraVideoFragment owner, View view)
	{
		this.owner=owner;

		this.view=view;
	}

	@Override
	public void onClick(View v)
	{
		// Visibility is captured before hideRecordingControls runs so the choice reflects the
		// state the user saw; only a panel that was not visible is shown.
		int visibility = view.findViewById(R.id.highQuality).getVisibility();
		owner.hideRecordingControls(view);
		if (visibility != View.VISIBLE)
		{

			view.findViewById(R.id.highQuality).setVisibility(View.VISIBLE);
			view.findViewById(R.id.closeIcon).setVisibility(View.VISIBLE);
		}
	}
}
