/*
 * Marks logo position 3 on a four-slot picker: the third image gets logo_position, the other three
 * get logo_position_disabled, then LogoPositionFragment is told the number 3.
 */
package com.pelreto.extempore.video.filter;

import android.view.View;
import android.widget.ImageView;

import com.pelreto.extempore.R;

class PositionThreeClickListener implements View.OnClickListener {
    final LogoPositionFragment picker;
    final ImageView firstView;
    final ImageView secondView;
    final ImageView fourthView;
    final ImageView thirdView;

    /**
     * Arguments after the picker are the first through fourth slot views, in order, the third
     * being the one highlighted here.
     */
    PositionThreeClickListener(LogoPositionFragment picker, ImageView first, ImageView second, ImageView thirdView, ImageView fourthView) {
        this.picker = picker;
        this.firstView = first;
        this.secondView = second;
        this.thirdView = thirdView;
        this.fourthView = fourthView;
    }

    @Override
    public void onClick(View v) {
        firstView.setImageResource(R.drawable.logo_position_disabled);
        secondView.setImageResource(R.drawable.logo_position_disabled);
        thirdView.setImageResource(R.drawable.logo_position);
        fourthView.setImageResource(R.drawable.logo_position_disabled);
        picker.notifyLogoPosition(3);
    }
}
