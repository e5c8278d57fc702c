/*
 * Keeps the editing footer in step with the pager. Each newly selected page index goes to
 * VideoFilterActivity.showFooterStep, while scroll progress and scroll-state changes are ignored.
 */
package com.pelreto.extempore.video.filter;

import androidx.viewpager.widget.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final VideoFilterActivity activity;

    PageChangeListener(VideoFilterActivity videoFilterActivity) {
        this.activity = videoFilterActivity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.showFooterStep(position);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

}
