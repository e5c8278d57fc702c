/*
 * Relays a tapped caption row to its fragment in a fixed order: the fragment's listener hears the
 * position first, then the fragment stores it and redraws its description and option list.
 */
package com.pelreto.extempore.video.filter;

import com.pelreto.extempore.video.filter.adapter.CaptionAdapter;

class CaptionSelectListener implements CaptionAdapter.ItemSelectListener {
    final TextCaptionFragment captionFragment;

    CaptionSelectListener(TextCaptionFragment captionFragment) {
        this.captionFragment = captionFragment;
    }

    @Override
    public void onItemSelected(int position) {
        captionFragment.listener.onOptionSelected(position);
        captionFragment.selectedOption = position;
        captionFragment.updateDescriptionVisibility();
        captionFragment.refreshOptions();
    }
}
