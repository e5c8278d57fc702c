/*
 * On click, reports footer tab 5 to the listener held by FilterFooterFragment.
 */
package com.pelreto.extempore.video.filter;

import android.view.View;

class FooterTab5ClickListener implements View.OnClickListener {
    final FilterFooterFragment fragment;

    FooterTab5ClickListener(FilterFooterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.listener.onFooterItemSelected(5);
    }
}
