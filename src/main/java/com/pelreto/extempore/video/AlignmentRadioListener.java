/*
 * Converts a density-independent padding into pixels and applies it to the fragment's script view
 * when an alignment radio button is checked, so the text shifts left, right or stays centred.
 */
package com.pelreto.extempore.video;

import android.widget.RadioGroup;

import com.pelreto.extempore.R;

class AlignmentRadioListener implements RadioGroup.OnCheckedChangeListener
{
    final CameraVideoFragment owner;

    AlignmentRadioListener(CameraVideoFragment owner)
    {
        this.owner=owner;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // Multiplying by density and adding 0.5f before the int cast rounds to the nearest pixel,
        // e.g. density 2.0 gives 75 * 2 + 0.5 = 150.5, cast to 150.
        float scale = owner.getResources().getDisplayMetrics().density;
        if(checkedId == R.id.left)
        {
            // Left alignment pads only the right edge, pushing the text toward the left.
            owner.scriptTextView.setPadding(0, 0, (int)(75 * scale + 0.5f),0);
        }
        else if(checkedId == R.id.right)
        {
            owner.scriptTextView.setPadding((int)(75 * scale + 0.5f),0,0,0);
        }
        else
        {
            // Any other checked id, including the centre option, pads both sides equally with
            // 35dp.
            int pixelValue=(int)(35 * scale + 0.5f);
            owner.scriptTextView.setPadding(pixelValue,0,pixelValue,0);
        }
    }
}
