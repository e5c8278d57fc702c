/*
 * Forwards a tap on the menu list to MenuFragment.openMenuOption with the row's position, which
 * selects the action; the view and row id are ignored.
 */
package com.pelreto.extempore.profile;

import android.view.View;
import android.widget.AdapterView;

class MenuItemClickListener implements AdapterView.OnItemClickListener {

    final MenuFragment menu;

    MenuItemClickListener(MenuFragment fragment) {
        this.menu = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.menu.openMenuOption(position);
    }
}
