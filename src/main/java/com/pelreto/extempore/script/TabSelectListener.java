package com.pelreto.extempore.script;

import android.content.DialogInterface;

/**
 * A dialog listener that switches the pager to the third tab
 */
class TabSelectListener implements DialogInterface.OnClickListener {

    final ScriptManagementActivity activity;

    TabSelectListener(ScriptManagementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface d, int w) {
        d.dismiss();
        // The tab is also selected directly because setCurrentItem does not fire onPageSelected
        // when page 2 is already current.
        activity.viewPager.setCurrentItem(2, true);
        activity.selectTab(2);
    }

}
