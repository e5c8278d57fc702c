/*
 * Shows one story's videos in a two-column grid through a VideoAdapter that shares the takes list.
 * The list is rebuilt from stored path arrays when the tab becomes visible, on resume after an
 * earlier load, and when a processed-video broadcast arrives. On the edited-videos tab, progress
 * broadcasts update or add items for videos still being processed. Loads usually run in a
 * LoadTakesTask that fills a separate list and copies it in on the main thread, but while a
 * processing task runs they happen on the calling thread.
 */
package com.pelreto.extempore.script;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;

import com.pelreto.extempore.R;
import com.pelreto.extempore.script.adapter.VideoAdapter;
import com.pelreto.extempore.script.model.Script;
import com.pelreto.extempore.script.model.VideoFile;
import com.pelreto.extempore.utility.CommonUtils;
import com.pelreto.extempore.utility.PrefsUtils;
import com.pelreto.extempore.video.service.ProcessingService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

/**
 * Lists either takes or edited videos for one story. videoType ("Takes" or "Edited Videos")
 * picks the preference key and decides whether the record placeholder is added.
 */
public class TakesFragment extends Fragment {
    private Script story;
    private String videoType;
    private VideoAdapter adapter;
    private TextView takeCountText;
    /**
     * The adapter holds this same list, so it is only changed in place with clear, add and addAll,
     * and never reassigned. Each caller that changes it then calls notifyDataSetChanged.
     */
    private ArrayList<VideoFile> takes = new ArrayList<>();
    /**
     * True until a load finishes. onResume reloads only when it is false, and setUserVisibleHint
     * only when it is true.
     */
    private boolean needsRefresh = true;
    private ProgressBar progressBar;
    /**
     * Both receivers are created only for the edited-videos tab, so a null processedReceiver tells
     * onPause there is nothing to unregister.
     */
    private BroadcastReceiver processedReceiver;
    private BroadcastReceiver progressReceiver;


    public TakesFragment() {
        // Required empty public constructor
    }

    public static TakesFragment newInstance(Script story, String videoType) {
        TakesFragment fragment = new TakesFragment();
        Bundle args = new Bundle();
        args.putParcelable("Story", story);
        // Any value other than "Edited Videos", in any letter case, behaves as the takes tab.
        args.putString("EditedVideo", videoType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds an item for a video still being processed. The label's part before "##" is the file
     * path, so "/dir/clip.mp4##x" reads "/dir/clip.mp4". The whole label is kept so that
     * handleProgressIntent can match later broadcasts against it. getFrameAtTime takes
     * microseconds, so the thumbnail comes from the very start. Any failure, such as an unreadable
     * file, is logged to Crashlytics and gives null.
     */
    private VideoFile buildTakeItem(String label) {
        try {
            String path[] = label.split("##");
            VideoFile item = new VideoFile();
            item.setLabel(label);
            item.setProcessing(true);
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path[0]);
                item.setImageThumb(retriever.getFrameAtTime(200));
                item.setFilePath(path[0]);
            } finally {
                retriever.release();
            }
            item.setTitle("edited");
            return item;
        } catch (Exception e) {
            e.printStackTrace();
            com.crashlytics.android.Crashlytics.log(e.getMessage());
        }
        return null;
    }

    /**
     * With no command runner, or when its task has completed, the list loads in the background
     * behind a progress dialog. Otherwise it loads on the calling thread.
     */
    final void refreshTakes() {
        // Marking the list stale first keeps onResume from starting a second load while this one
        // runs.
        needsRefresh = true;
        nl.bravobit.ffmpeg.FFtask commandRunner = ProcessingService.commandRunner;
        if (commandRunner == null || commandRunner.isProcessCompleted()) {
            progressBar.setVisibility(View.GONE);
            new LoadTakesTask(getActivity()).execute("");
        } else {
            // The shown list is filled in place here. On the takes tab, three stored paths give
            // four items and the text "3 takes".
            loadTakes(takes);
            adapter.notifyDataSetChanged();
            // the Takes list holds an extra placeholder item
            takeCountText.setText(String.format("%d takes", takes.size() - (videoType.equalsIgnoreCase("Edited Videos") ? 0 : 1)));
            progressBar.setVisibility(View.GONE);
            needsRefresh = false;
        }
    }


    /**
     * Reads stored file paths under story id plus "takes" or "edited". Inserting at index 0 shows
     * the last stored path first. A path that fails to load is skipped, and the rest still load.
     * Fills the given list: the adapter's own on the main thread, a new one in the background.
     */
    private void loadTakes(ArrayList<VideoFile> takes) {
        takes.clear();
        try {
            // The key is the story id followed by "edited" or "takes", so story 42 on the takes
            // tab reads "42takes". A failure at this level, such as an invalid array, leaves the
            // list as filled so far.
            JSONArray takesArray = new JSONArray(PrefsUtils.getStringArrayPreference(getActivity(), story.getId() + (videoType.equalsIgnoreCase("Edited Videos") ? "edited" : "takes")));
            for (int i = 0; i < takesArray.length(); i++) {
                VideoFile item = new VideoFile();
                try {
                    String[] fileArray = takesArray.get(i).toString().split("/");
                    item.setFileName(fileArray[fileArray.length - 1]);
                    item.setFilePath(takesArray.get(i).toString());
                    item.setTitle(videoType.equalsIgnoreCase("Edited Videos") ? "edited" : "takes");
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    long timeInMillisec;
                    try {
                        retriever.setDataSource(takesArray.get(i).toString());
                        item.setImageThumb(retriever.getFrameAtTime(100));
                        // parseLong throws when the file reports no duration, so that file is
                        // skipped like any unreadable path.
                        timeInMillisec = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    } finally {
                        retriever.release();
                    }
                    // Minutes are not wrapped at the hour: 75,000 ms gives "01:15" and 3,725,000
                    // ms gives "62:05".
                    long minutes = TimeUnit.MILLISECONDS.toMinutes(timeInMillisec);
                    long seconds = TimeUnit.MILLISECONDS.toSeconds(timeInMillisec);
                    item.setDuration(String.format("%02d", minutes) + ":" + String.format("%02d", seconds % 60));
                    // hh is a 12-hour clock, with the AM/PM marker as the other take screens show it.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd yyyy hh:mm aaa");
                    // If the part of the file name before the first dot is not a number, the parse
                    // below throws and that take is skipped.
                    Calendar cal = Calendar.getInstance();
                    // file names are the recording timestamp in milliseconds
                    cal.setTimeInMillis(Long.parseLong(fileArray[fileArray.length - 1].split("\\.")[0]));
                    item.setDate(dateFormat.format(cal.getTime()));
                    takes.add(0, item);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            JSONArray processArray;
            if (videoType.equalsIgnoreCase("Edited Videos")) {
                // Videos still being processed are stored under the bare story id, such as "42".
                // They are added last, so they appear ahead of finished ones, and a label that
                // buildTakeItem cannot read is left out.
                processArray = new JSONArray(PrefsUtils.getStringArrayPreference(getActivity(), String.valueOf(story.getId())));
                Log.e("processArray", processArray.toString());
                for (int i = 0; i < processArray.length(); i++) {
                    VideoFile item = buildTakeItem(processArray.getString(i));
                    if (item != null) takes.add(0, item);
                }
            } else {
                // On the takes tab an empty item goes in front, and onOpenVideo treats an item
                // with no file name as the record button.
                takes.add(0, new VideoFile());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_take, container, false);
    }

    /**
     * Registers only for the Edited Videos tab, on each onResume() call.
     */
    private void registerReceivers() {
        if(videoType.equalsIgnoreCase("Edited Videos")) {
            processedReceiver = new ProcessedVideoReceiver(this);
            progressReceiver = new ProgressReceiver(this);
            // Each onResume registers new instances and onPause unregisters them, so registrations
            // stay paired across pause and resume.
            getActivity().registerReceiver(processedReceiver, new IntentFilter("com.pelreto.video.processed"));
            getActivity().registerReceiver( progressReceiver, new IntentFilter(ProcessingService.progressAction));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (processedReceiver != null) {
            getActivity().unregisterReceiver(processedReceiver);
            getActivity().unregisterReceiver(progressReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Refreshes here only if a previous load finished. While needsRefresh is true, the
            // load is left to setUserVisibleHint(boolean).
            if (!needsRefresh) {
                refreshTakes();
            }
            registerReceivers();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set up the recycler view
        takeCountText = view.findViewById(R.id.takeCount);
        // The adapter is built over takes itself, so later in-place changes to that list are what
        // the grid displays.
        adapter = new VideoAdapter(getActivity(), takes);

        RecyclerView videoList = view.findViewById(R.id.videoList);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        videoList.setLayoutManager(layoutManager);
        videoList.setAdapter(adapter);
        progressBar = view.findViewById(R.id.progressBar);
    }

    /**
     * Ignores broadcasts for other stories; a missing "scriptId" reads as 0. The first item whose
     * label equals "originalPath", ignoring case, takes the new progress and "process" status.
     * With no match, a processing item is built for that path and placed at the top. So the first
     * broadcast for a video adds it, and later ones update it.
     */
    protected void handleProgressIntent(Intent intent) {
        Log.e("intent", intent.getIntExtra("showProgress", 0) + "");
        if (story.getId() == intent.getIntExtra("scriptId", 0)) {
            boolean fileExists = false;
            for (int i = 0; i < takes.size(); i++) {
                if (takes.get(i).getLabel().equalsIgnoreCase(intent.getStringExtra("originalPath"))) {
                    fileExists = true;
                    takes.get(i).setProgress(intent.getIntExtra("showProgress", 0));
                    takes.get(i).setStatus(intent.getStringExtra("process"));
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
            if (!fileExists) {
                VideoFile item = buildTakeItem(intent.getStringExtra("originalPath"));
                // A path that cannot be read yet gets no item until a later broadcast.
                if (item == null) return;
                item.setProgress(intent.getIntExtra("showProgress", 0));
                item.setStatus(intent.getStringExtra("process"));
                takes.add(0, item);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            story = getArguments().getParcelable("Story");
            videoType = getArguments().getString("EditedVideo");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("setUserVisibleHint", "setUserVisibleHint");
        if (isVisibleToUser) {
            ScriptManagementActivity activity = (ScriptManagementActivity) getActivity();
            if (activity != null) {
                story = activity.story;
                if (needsRefresh) {
                    refreshTakes();
                }

            }
        }
    }

    /**
     * Runs loadTakes into a new list off the main thread, then puts it in the shown list and
     * updates the count.
     */
    class LoadTakesTask extends AsyncTask<String, Void, String> {
        private Context context;
        /**
         * A separate list lets doInBackground build results off the main thread without touching
         * the list the adapter is drawing.
         */
        private ArrayList<VideoFile> loaded = new ArrayList<>();

        public LoadTakesTask(Context context) {
            this.context = context;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the background work, so the dialog covers the whole
            // load.
            CommonUtils.showProgressDialog(context, "");
        }

        @Override
        protected String doInBackground(String... files) {
            try {
                loadTakes(loaded);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(String res) {


            super.onPostExecute(res);
            // Back on the main thread, the loaded items replace the shown ones in place and the
            // load counts as done, so the next onResume reloads.
            needsRefresh = false;
            CommonUtils.hideProgressDialog();
            takes.clear();
            takes.addAll(loaded);
            adapter.notifyDataSetChanged();
            takeCountText.setText(String.format("%d takes", takes.size() - (videoType.equalsIgnoreCase("Edited Videos") ? 0 : 1)));
        }
    }

}
