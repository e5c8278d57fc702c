/*
 * On click, reports footer tab 0 to the listener held by FilterFooterFragment.
 */
package com.pelreto.extempore.video.filter;

import android.view.View;

class FooterTab0ClickListener implements View.OnClickListener {
    final FilterFooterFragment fragment;

    FooterTab0ClickListener(FilterFooterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.listener.onFooterItemSelected(0);
    }
}
