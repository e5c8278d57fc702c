/*
 * Keeps the activity's tab selection in step with the view pager: each newly selected page index
 * goes to selectTab, and scroll progress and scroll-state changes are ignored.
 */
package com.pelreto.extempore.script;

import androidx.viewpager.widget.ViewPager;

/**
 * A listener that listens page changes in the view pager
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {

    final ScriptManagementActivity activity;

    PageChangeListener(ScriptManagementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        activity.selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
