/*
 * Toggles a background on tap: a second tap on the same item turns it off and reports "", while
 * tapping item 5 after item 3 disables 3, enables 5 and reports 5's path.
 */
package com.pelreto.extempore.video.filter;

import com.pelreto.extempore.video.filter.adapter.ThumbnailAdapter;

class GreenBgSelectListener implements ThumbnailAdapter.ItemSelectListener {
    final GreenBgFragment holder;

    GreenBgSelectListener(GreenBgFragment holder) {
        this.holder = holder;
    }

    @Override
    public void onItemSelected(int position) {
        // Disables a different previous selection before toggling the tapped item.
        if (holder.selectedIndex >= 0 && holder.selectedIndex != position) {
            holder.greenBgItems.get(holder.selectedIndex).setEnabled(false);
        }
        holder.greenBgItems.get(position).setEnabled(!holder.greenBgItems.get(position).getEnabled());
        holder.listener.onGreenBgSelected(holder.greenBgItems.get(position).getEnabled() ? holder.greenBgItems.get(position).getLabel() : "");
        holder.adapter.refresh();
        // Recorded even when the item was just turned off.
        holder.selectedIndex = position;
    }
}
