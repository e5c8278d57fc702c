/*
 * Toggles the scroll-speed panel and its close icon after first hiding the recording controls.
 */
package com.pelreto.extempore.video;

import android.view.View;

import com.pelreto.extempore.R;

class ScrollSpeedToggleListener implements View.OnClickListener
{
	final View view;

	final CameraVideoFragment owner;


	ScrollSpeedToggleListener(CameraVideoFragment owner, View view)
	{
		this.owner=owner;

		this.view=view;
	}


	@Override
	public void onClick(View v)
	{
		// Visibility is read before hideRecordingControls runs; only a panel that was not visible
		// is shown.
		int visibility = view.findViewById(R.id.textScrollSpeed).getVisibility();
		owner.hideRecordingControls(view);
		if (visibility != View.VISIBLE)
		{
			view.findViewById(R.id.closeIcon).setVisibility(View.VISIBLE);

			view.findViewById(R.id.textScrollSpeed).setVisibility(View.VISIBLE);
		}

	}
}
