/*
 * Closes the hosting activity whichever dialog button is pressed.
 */
package com.pelreto.extempore.video;

import android.content.DialogInterface;

class ExitDialogListener implements android.content.DialogInterface.OnClickListener
{
	final CameraVideoFragment owner;

	ExitDialogListener(CameraVideoFragment owner)
	{
		this.owner=owner;
	}


	@Override
	public void onClick(DialogInterface dialogInterface, int i)
	{
		// The button index i is ignored, so every button exits.
		owner.getActivity().finish();
	}
}
