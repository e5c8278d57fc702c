/*
 * On click, calls FilterFooterFragment's highlightLogo, then reports footer tab 4 to the
 * fragment's listener.
 */
package com.pelreto.extempore.video.filter;

import android.view.View;

class FooterTab4ClickListener implements View.OnClickListener {
    final FilterFooterFragment fragment;

    FooterTab4ClickListener(FilterFooterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.highlightLogo();
        fragment.listener.onFooterItemSelected(4);
    }
}
