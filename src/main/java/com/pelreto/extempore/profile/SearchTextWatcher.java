/*
 * Filters the story list as the user types, keeping stories whose title or description contains
 * the typed text, ignoring case. It then updates the count text and the adapter.
 */
package com.pelreto.extempore.profile;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {
    final StoryListFragment fragment;

    SearchTextWatcher(StoryListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        try {
            // When allStories is empty, visibleStories is left alone but the adapter is still
            // notified.
            if (fragment.allStories.size() > 0) {
                fragment.visibleStories.clear();
                String searchText = charSequence.toString().toLowerCase();
                for (int count = 0; count < fragment.allStories.size(); count++) {
                    String name = fragment.allStories.get(count).getScriptTitle().toLowerCase();
                    String description = fragment.allStories.get(count).getScriptDescription().toLowerCase();
                    // Plain substring matching: typing "pit" keeps a story titled "Sales Pitch".
                    // Empty text matches every story, because every string contains "".
                    if (name.contains(searchText) || description.contains(searchText)) {
                        fragment.visibleStories.add(fragment.allStories.get(count));
                    }
                }
                // The count shows only the matching stories; for example, 3 of 10 stories matching
                // gives "You have total 3 stories".
                fragment.countText.setText(String.format("You have total %1$d stories", fragment.visibleStories.size()));
            }
            fragment.storyAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            // Errors while filtering are deliberately ignored
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
