/*
 * On click, reports footer tab 1 to the listener held by FilterFooterFragment.
 */
package com.pelreto.extempore.video.filter;

import android.view.View;

class FooterTab1ClickListener implements View.OnClickListener {
    final FilterFooterFragment fragment;

    FooterTab1ClickListener(FilterFooterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.listener.onFooterItemSelected(1);
    }
}
