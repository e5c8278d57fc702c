/*
 * On click, reports footer tab 2 to the listener held by FilterFooterFragment.
 */
package com.pelreto.extempore.video.filter;

import android.view.View;

class FooterTab2ClickListener implements View.OnClickListener {
    final FilterFooterFragment fragment;

    FooterTab2ClickListener(FilterFooterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.listener.onFooterItemSelected(2);
    }
}
