/*
 * Marks logo position 1 on a four-slot picker: the first image gets logo_position, the other three
 * get logo_position_disabled, then LogoPositionFragment is told the number 1.
 */
package com.pelreto.extempore.video.filter;

import android.view.View;
import android.widget.ImageView;

import com.pelreto.extempore.R;

class PositionOneClickListener implements View.OnClickListener {
    final LogoPositionFragment picker;
    final ImageView secondView;
    final ImageView thirdView;
    final ImageView fourthView;
    final ImageView firstView;

    /**
     * Arguments after the picker are the first through fourth slot views, in order, the first
     * being the one highlighted here.
     */
    PositionOneClickListener(LogoPositionFragment picker, ImageView view, ImageView secondView, ImageView thirdView, ImageView fourthView) {
        this.picker = picker;
        this.firstView = view;
        this.secondView = secondView;
        this.thirdView = thirdView;
        this.fourthView = fourthView;
    }

    @Override
    public void onClick(View v) {
        firstView.setImageResource(R.drawable.logo_position);
        secondView.setImageResource(R.drawable.logo_position_disabled);
        thirdView.setImageResource(R.drawable.logo_position_disabled);
        fourthView.setImageResource(R.drawable.logo_position_disabled);
        picker.notifyLogoPosition(1);
    }
}
