/*
 * Toggles the text-size panel and its close icon after first hiding the recording controls.
 */
package com.pelreto.extempore.video;

import android.view.View;

import com.pelreto.extempore.R;

class TextSizeToggleListener implements View.OnClickListener
{
	final View view;

	final CameraVideoFragment owner;


	TextSizeToggleListener(CameraVideoFragment owner, View view)
	{
		this.owner=owner;

		this.view=view;
	}


	@Override
	public void onClick(View v)
	{
		// Visibility is read before hideRecordingControls runs; only a panel that was not visible
		// is shown.
		int visibility = view.findViewById(R.id.textSizeLayout).getVisibility();
		owner.hideRecordingControls(view);
		if (visibility != View.VISIBLE)
		{
			view.findViewById(R.id.closeIcon).setVisibility(View.VISIBLE);

			view.findViewById(R.id.textSizeLayout).setVisibility(View.VISIBLE);
		}

	}
}
