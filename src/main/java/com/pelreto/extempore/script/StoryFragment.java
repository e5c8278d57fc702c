/*
 * Shows a story's title and HTML description, read-only, inside the management pager. The story
 * arrives in the fragment arguments and is read back in onCreate. One button opens
 * AddEditStoryActivity through OpenEditorClickListener. A teleprompter button, hidden when the
 * account plan lacks that feature, starts TelePrompterActivity through TelePrompterClickListener.
 */
package com.pelreto.extempore.script;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelreto.extempore.R;
import com.pelreto.extempore.script.model.Script;
import com.pelreto.extempore.utility.ExtemporeApplication;

public class StoryFragment extends Fragment {
    /**
     * Package-private so TelePrompterClickListener can pass it on. It is null for a story not yet
     * saved.
     */
    Script story;

    public StoryFragment() {
        // Required empty public constructor
    }

    /**
     * The story goes in the arguments rather than a constructor parameter, because the framework
     * recreates fragments through the empty constructor and restores only their arguments.
     */
    public static StoryFragment newInstance(Script story) {
        StoryFragment fragment = new StoryFragment();
        Bundle args = new Bundle();
        args.putParcelable("Story", story);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A null story opens the editor in add mode, because AddEditStoryActivity fills its fields
     * only from a story it receives.
     */
    final void openEditor() {
        Intent editorIntent = new Intent(getActivity(), AddEditStoryActivity.class);
        editorIntent.putExtra("Story", story);
        startActivity(editorIntent);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_add_script, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.saveScriptBtn).setOnClickListener(new OpenEditorClickListener(this));
        if (story != null) {
            ((TextView) view.findViewById(R.id.scriptHeader)).setText(story.getScriptTitle());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ((TextView) view.findViewById(R.id.scriptDescription)).setText(Html.fromHtml(story.getScriptDescription(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                ((TextView) view.findViewById(R.id.scriptDescription)).setText(Html.fromHtml(story.getScriptDescription()));
            }
        }
        if (!ExtemporeApplication.getInstance().getAccountInfo().getPlanDetails().getTeleprompter()){
            view.findViewById(R.id.telePromptMode).setVisibility(View.GONE);
        }
        view.findViewById(R.id.telePromptMode).setOnClickListener(new TelePrompterClickListener(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            story = getArguments().getParcelable("Story");
        }
    }
}
