/*
 * Opens TelePrompterActivity for the fragment's current story, with "isTeleprompterMode" set to
 * true, and starts it from the fragment. StoryFragment attaches this listener to its teleprompter
 * button.
 */
package com.pelreto.extempore.script;

import android.content.Intent;
import android.view.View;

import com.pelreto.extempore.video.TelePrompterActivity;

class TelePrompterClickListener implements View.OnClickListener {
    final StoryFragment fragment;

    TelePrompterClickListener(StoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent teleprompterIntent = new Intent(fragment.getActivity(), TelePrompterActivity.class);
        teleprompterIntent.putExtra("Story", fragment.story);
        teleprompterIntent.putExtra("isTeleprompterMode", true);
        fragment.startActivity(teleprompterIntent);
    }
}
