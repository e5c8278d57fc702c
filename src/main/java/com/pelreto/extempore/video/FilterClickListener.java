/*
 * Handles a tap on a background thumbnail in GreenBGActivity. It turns off the previous pick,
 * flips the tapped item, enables save, and stores the tapped index and its usable file path.
 */
package com.pelreto.extempore.video;

class FilterClickListener implements com.pelreto.extempore.video.filter.adapter.ThumbnailAdapter.ItemSelectListener {
    final GreenBGActivity activity;

    FilterClickListener(GreenBGActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int position) {
        if (activity.selectedIndex >= 0)
            activity.filters.get(activity.selectedIndex).setEnabled(false);

        activity.saveButton.setEnabled(true);
        // On a repeat tap of the current item, the step above has just disabled it, so this flip
        // turns it on again.
        activity.filters.get(position).setEnabled(!activity.filters.get(position).getEnabled());
        activity.filterAdapter.notifyDataSetChanged();
        activity.selectedIndex = position;
        // resolveAssetPath copies a bundled image out to app storage first, so ffmpeg later
        // receives a real file path.
        activity.backgroundPath = activity.resolveAssetPath(activity.filters.get(position).getLabel());
    }
}
