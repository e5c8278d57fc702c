/*
 * Forwards a tap on a story row to the adapter's listener, with the story captured when the row
 * was bound, and does nothing when no listener was set.
 */
package com.pelreto.extempore.script.adapter;

import android.view.View;

import com.pelreto.extempore.script.model.Script;

/** A listener that listens user tap on story list
 */
class StoryClickListener implements View.OnClickListener {

    final StoryAdapter adapter;
    final Script story;

    StoryClickListener(StoryAdapter adapter, Script story) {
        this.adapter = adapter;
        this.story = story;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onStoryClick(story);
        }
    }
}
