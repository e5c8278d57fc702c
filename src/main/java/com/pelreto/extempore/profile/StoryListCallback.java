/*
 * Receives the response to the story fetch started by StoryListFragment.loadStories. It then
 * updates the fragment's lists, adapter and count label, and reports the total to the dashboard
 * activity.
 */
package com.pelreto.extempore.profile;

import com.pelreto.extempore.request.ResultCallback;
import com.pelreto.extempore.script.model.ScriptList;

import retrofit2.Response;

/**
 * Appends the fetched scripts to both lists and clears loading, so the next onResume() call may fetch
 * again.
 */
class StoryListCallback implements ResultCallback<ScriptList> {
    final StoryListFragment fragment;

    StoryListCallback(StoryListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Response<ScriptList> response) {
        // With a null scripts list nothing is appended, but loading is still cleared and the count
        // is still refreshed.
        if (response.body().getScripts() != null) {
            fragment.visibleStories.addAll(response.body().getScripts());
            fragment.allStories.addAll(response.body().getScripts());
        }
        fragment.loading = false;
        fragment.storyAdapter.notifyDataSetChanged();
        fragment.countText.setText(String.format("You have a total of %1$d stories", fragment.visibleStories.size()));

        // getActivity() is null when the fragment has been detached before the response arrived.
        // The cast assumes the host is MyDashboardActivity.
        MyDashboardActivity activity = (MyDashboardActivity) fragment.getActivity();
        if (activity != null) {
            activity.storyCount = fragment.allStories.size();
        }
    }

    @Override
    public void onError(Throwable throwable) {
        // On failure the lists stay as onResume cleared them and the count label is not updated.
        fragment.loading = false;
    }
}
