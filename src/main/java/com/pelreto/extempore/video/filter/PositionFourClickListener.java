/*
 * Marks logo position 4 on a four-slot picker: the fourth image gets logo_position, the other
 * three get logo_position_disabled, then LogoPositionFragment is told the number 4.
 */
package com.pelreto.extempore.video.filter;

import android.view.View;
import android.widget.ImageView;

import com.pelreto.extempore.R;

class PositionFourClickListener implements View.OnClickListener {
    final LogoPositionFragment picker;
    final ImageView firstView;
    final ImageView secondView;
    final ImageView thirdView;
    final ImageView fourthView;

    /**
     * Arguments after the picker are the first through fourth slot views, in order, the last being
     * the one highlighted here.
     */
    PositionFourClickListener(LogoPositionFragment picker, ImageView first, ImageView second, ImageView third, ImageView fourth) {
        this.picker = picker;
        this.firstView = first;
        this.secondView = second;
        this.thirdView = third;
        this.fourthView = fourth;
    }

    @Override
    public void onClick(View v) {
        firstView.setImageResource(R.drawable.logo_position_disabled);
        secondView.setImageResource(R.drawable.logo_position_disabled);
        thirdView.setImageResource(R.drawable.logo_position_disabled);
        fourthView.setImageResource(R.drawable.logo_position);
        picker.notifyLogoPosition(4);
    }
}
