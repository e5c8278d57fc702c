/*
 * On click, calls FilterFooterFragment's setAllIconsDisabled, then reports footer tab 3 to the
 * fragment's listener.
 */
package com.pelreto.extempore.video.filter;

import android.view.View;

class FooterTab3ClickListener implements View.OnClickListener {
    final FilterFooterFragment fragment;

    FooterTab3ClickListener(FilterFooterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.setAllIconsDisabled();
        fragment.listener.onFooterItemSelected(3);
    }
}
