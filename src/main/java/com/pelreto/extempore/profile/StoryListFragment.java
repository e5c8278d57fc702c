/*
 * Lists the user's stories in a two-column grid with a search box. onResume clears both lists and
 * starts a fetch through ApiHelper, which StoryListCallback fills in. SearchTextWatcher narrows
 * visibleStories from allStories as the user types. The shared loading flag keeps a second fetch
 * from starting while one is pending.
 */
package com.pelreto.extempore.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;

import com.pelreto.extempore.R;
import com.pelreto.extempore.request.ApiHelper;
import com.pelreto.extempore.script.adapter.StoryAdapter;
import com.pelreto.extempore.script.model.Script;
import com.pelreto.extempore.utility.ui.SpacingItemDecoration;

import java.util.ArrayList;

/**
 * User Story list fragment
 *
 */

public class StoryListFragment extends Fragment {

    /**
     * The subset the adapter shows; it is rebuilt from allStories on every search keystroke.
     */
    ArrayList<Script> visibleStories = new ArrayList<>();
    /**
     * The full fetched list, kept intact so that clearing the search brings back every story.
     */
    public ArrayList<Script> allStories = new ArrayList<>();
    TextView countText;
    StoryAdapter storyAdapter;

    /**
     * Set by loadStories and cleared by StoryListCallback on success or error.
     */
    boolean loading = false;

    private void loadStories() {
        loading = true;
        ApiHelper.getScript(getActivity(), "get-my-story-list", new StoryListCallback(this));
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
        // Both lists are cleared before reloading, so repeated resumes do not append duplicate
        // stories. While a fetch is pending, a resume leaves the lists untouched.
        if (!loading) {
            visibleStories.clear();
            allStories.clear();
            loadStories();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_script_list, container, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter holds visibleStories itself. The callback and the search watcher change it
        // and then call storyAdapter.notifyDataSetChanged().
        storyAdapter = new StoryAdapter(getActivity(), visibleStories);
        countText = view.findViewById(R.id.scriptsCount);

        RecyclerView recyclerView = view.findViewById(R.id.scriptsList);

        // Two columns.
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration(20));
        recyclerView.setAdapter(storyAdapter);

        EditText search = view.findViewById(R.id.searchInput);
        search.addTextChangedListener(new SearchTextWatcher(this));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
