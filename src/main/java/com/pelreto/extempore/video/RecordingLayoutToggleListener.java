/*
 * Toggles the recording settings panel and its close icon after first hiding the recording
 * controls.
 */
package com.pelreto.extempore.video;

import android.view.View;

import com.pelreto.extempore.R;

class RecordingLayoutToggleListener implements View.OnClickListener
{
	final View view;

	final CameraVideoFragment owner;

	RecordingLayoutToggleListener(CameraVideoFragment owner, View view)
	{
		this.owner=owner;

		this.view=view;
	}

	@Override
	public void onClick(View v)
	{
		// Visibility is read before hideRecordingControls runs; only a panel that was not visible
		// is shown along with the close icon.
		int visibility = view.findViewById(R.id.closeRecordingLayout).getVisibility();
		owner.hideRecordingControls(view);
		if (visibility != View.VISIBLE)
		{
			view.findViewById(R.id.closeIcon).setVisibility(View.VISIBLE);
			view.findViewById(R.id.closeRecordingLayout).setVisibility(View.VISIBLE);

		}

	}
}
