/*
 * Lets the user pick a background music track, preview it and set the music and video volumes.
 * Track paths live in audioTracks, loaded from the "Audio" string-array preference in onCreate and
 * extended by the audio picker's result, and MusicListAdapter shows that same list. Row taps, the
 * play button and the two volume bars reach the fragment through separate listener classes that
 * read and write its package-private fields, while playTrack alone creates the MediaPlayer.
 * Choices and volume changes go to the host activity, which must implement OnMusicListener.
 */
package com.pelreto.extempore.video.filter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import androidx.loader.content.CursorLoader;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;

import com.pelreto.extempore.R;
import com.pelreto.extempore.utility.PrefsUtils;
import com.pelreto.extempore.video.filter.adapter.MusicListAdapter;
import com.pelreto.extempore.video.filter.model.AudioTrack;

public class AddMusicFragment extends androidx.fragment.app.Fragment {


    /**
     * Backing list shared with the adapter; each label is a file path used directly as the
     * MediaPlayer data source.
     */
    ArrayList<AudioTrack> audioTracks = new ArrayList<>();
    /**
     * Index of the track last played, or -1 before any; callers disable that track before
     * playTrack enables a new one.
     */
    int selectedIndex = -1;
    Button playButton;
    OnMusicListener listener;
    private MusicListAdapter adapter;
    /**
     * Null until the first playTrack, then replaced by a new instance on every later play.
     */
    MediaPlayer player;
    private SeekBar audioVolumeBar;

    /**
     * Resolves a content URI to a file path by reading the DATA column of the first row; the
     * CursorLoader runs synchronously on the calling thread rather than through a LoaderManager.
     */
    @SuppressWarnings("deprecation")
    private String getPathFromUri(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(getActivity(), contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String res = cursor.getString(column_index);
        cursor.close();
        return res;
    }

    /**
     * selectedIndex is set before it is used to enable the track, and the adapter is refreshed so
     * the row shows as selected. prepare() blocks until the file is ready, so start() and
     * setVolume act on a prepared player.
     */
    void playTrack(AudioTrack track, int pos, boolean autoplay) {
        playButton.setVisibility(View.VISIBLE);
        listener.onTrackSelected(track.getLabel());
        selectedIndex = pos;
        audioTracks.get(selectedIndex).setEnabled(true);
        adapter.refresh();
        try {
            // The previous track's player is released before it is replaced.
            if (player != null) {
                player.release();
            }
            player = new MediaPlayer();
            player.setDataSource(track.getLabel());
            player.prepare();
            if (autoplay) {
                playButton.setText("Stop");
                player.start();
            }
            // Maps bar progress p to a logarithmic gain: p=0 gives 1-ln15/ln15 = 0, p=5 gives
            // 1-ln10/ln15 ≈ 0.15, p=14 gives 1-0/ln15 = 1.
            float volume = (float) (1 - (Math.log(15 - audioVolumeBar.getProgress()) / Math.log(15)));
            player.setVolume(volume, volume);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static AddMusicFragment newInstance() {
        return new AddMusicFragment();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Failures while stopping are sent to Crashlytics instead of propagating out of the
        // lifecycle call.
        try {
            if (player != null) {
                if (player.isPlaying()) {
                    player.stop();
                }
                player.release();
            }
        } catch (Exception e) {
            com.crashlytics.android.Crashlytics.logException(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_music, container, false);
        view.findViewById(R.id.browseAudio).setOnClickListener(new BrowseAudioClickListener(this));
        RecyclerView audioList = view.findViewById(R.id.AudioMusicList);
        adapter = new MusicListAdapter(getActivity(), audioTracks, new AudioSelectListener(this));
        audioList.setAdapter(adapter);
        playButton = view.findViewById(R.id.playAudio);
        playButton.setOnClickListener(new PlayAudioClickListener(this));
        audioVolumeBar = view.findViewById(R.id.audioVolume);

        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The current music-stream volume becomes the video bar's starting position.
        final int progress = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        SeekBar videoVolumeBar = view.findViewById(R.id.VideoVolume);
        // The listener is attached before setProgress and given the same starting value, so it can
        // ignore that initial change.
        videoVolumeBar.setOnSeekBarChangeListener(new VideoVolumeSeekListener(this, progress));
        videoVolumeBar.setProgress(progress);

        audioVolumeBar.setOnSeekBarChangeListener(new AudioVolumeSeekListener(this));
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any successful result is treated as a picked audio
        // track.
        if (resultCode == Activity.RESULT_OK) {
            try {
                // Clears the old highlight before playTrack marks the new track.
                if (selectedIndex >= 0) {
                    audioTracks.get(selectedIndex).setEnabled(false);
                }
                Uri uri = data.getData();
                AudioTrack audioTrack = new AudioTrack();
                audioTrack.setLabel(getPathFromUri(uri));
                audioTracks.add(audioTrack);
                // The new track is selected and prepared but not started, since autoplay is false.
                playTrack(audioTrack, audioTracks.size() - 1, false);
                // Persisted under "Audio" so that onCreate() reloads it next time.
                PrefsUtils.addToStringArrayPreference(getActivity(), audioTrack.getLabel(), "Audio");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnMusicListener) {
            listener = (OnMusicListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnMusicListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Runs before onCreateView, so the adapter created there already sees the saved
            // tracks; a value that fails to parse is printed and the list keeps whatever was
            // added.
            JSONArray audioItems = new JSONArray(PrefsUtils.getStringArrayPreference(getActivity(), "Audio"));
            if (audioItems.length() > 0) {
                for (int i = 0; i < audioItems.length(); i++) {
                    AudioTrack audioTrack = new AudioTrack();
                    audioTrack.setLabel(audioItems.getString(i));
                    audioTracks.add(audioTrack);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Host callbacks for the selected track's path, the music volume as a decimal string, and the
     * video bar's raw progress.
     */
    public interface OnMusicListener {
        void onTrackSelected(String label);

        void onAudioVolumeChanged(String volume);

        void onVideoVolumeChanged(int volume);
    }

}
