/*
 * Marks logo position 2 on a four-slot picker: the second image gets logo_position, the other
 * three get logo_position_disabled, then LogoPositionFragment is told the number 2.
 */
package com.pelreto.extempore.video.filter;

import android.view.View;
import android.widget.ImageView;

import com.pelreto.extempore.R;

class PositionTwoClickListener implements View.OnClickListener {
    final LogoPositionFragment picker;
    final ImageView secondView;
    final ImageView thirdView;
    final ImageView fourthView;
    final ImageView firstView;

    /**
     * Unlike the other position listeners, the first view argument is slot two, the highlighted
     * one, and slot one comes second.
     */
    PositionTwoClickListener(LogoPositionFragment picker, ImageView second, ImageView firstView, ImageView thirdView, ImageView fourthView) {
        this.picker = picker;
        this.secondView = second;
        this.firstView = firstView;
        this.thirdView = thirdView;
        this.fourthView = fourthView;
    }

    @Override
    public void onClick(View v) {
        secondView.setImageResource(R.drawable.logo_position);
        firstView.setImageResource(R.drawable.logo_position_disabled);
        thirdView.setImageResource(R.drawable.logo_position_disabled);
        fourthView.setImageResource(R.drawable.logo_position_disabled);
        picker.notifyLogoPosition(2);
    }
}
