/*
 * Sends a click on the story tab's button to StoryFragment.openEditor, which opens the story
 * editor.
 */
package com.pelreto.extempore.script;

import android.view.View;

class OpenEditorClickListener implements View.OnClickListener {
    final StoryFragment fragment;

    OpenEditorClickListener(StoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openEditor();
    }
}
