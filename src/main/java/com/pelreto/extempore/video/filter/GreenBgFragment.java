/*
 * Shows green-screen background images to choose from: 15 bundled asset images picked by video
 * orientation, followed by gallery images the user added and saved as paths under the "GreenBG"
 * string-array preference. The list reuses AudioTrack objects, whose label holds the image path
 * and whose enabled flag marks the selection. GreenBgSelectListener toggles items and tells the
 * host, which must implement OnGreenBgListener, while onActivityResult appends and saves newly
 * picked images.
 */
package com.pelreto.extempore.video.filter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;

import com.pelreto.extempore.R;
import com.pelreto.extempore.utility.PrefsUtils;
import com.pelreto.extempore.video.filter.adapter.ThumbnailAdapter;
import com.pelreto.extempore.video.filter.model.AudioTrack;

public class GreenBgFragment extends androidx.fragment.app.Fragment {

    ArrayList<AudioTrack> greenBgItems = new ArrayList<>();
    ThumbnailAdapter adapter;
    OnGreenBgListener listener;
    /**
     * Position of the last tapped item, or -1 before any tap.
     */
    int selectedIndex = -1;

    /**
     * Takes the segment of the document id after its first colon, so "image:42" yields "42", and
     * reads that row's DATA column from the external images table; returns "" when no row matches.
     */
    private String getPathFromUri(Uri contentUri) {
        String id = DocumentsContract.getDocumentId(contentUri).split(":")[1];
        String[] column = {MediaStore.Images.Media.DATA};
        String sel = MediaStore.Images.Media._ID + "=?";
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel, new String[]{id}, null);
        String filePath = "";
        int columnIndex = cursor.getColumnIndex(column[0]);
        if (cursor.moveToFirst()) {
            filePath = cursor.getString(columnIndex);
        }
        cursor.close();
        return filePath;
    }

    /**
     * Builds an asset path, for example "bg3" becomes "/android_asset/green/bg3.jpg".
     */
    private void addAssetBackground(String image) {
        AudioTrack audioTrack = new AudioTrack();
        audioTrack.setLabel("/android_asset/green/" + image + ".jpg");
        greenBgItems.add(audioTrack);
    }

    public static GreenBgFragment newInstance() {
        GreenBgFragment fragment = new GreenBgFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_green_bg, container, false);
        view.findViewById(R.id.browseBg).setOnClickListener(new BrowseBgClickListener(this));
        try {
            VideoFilterActivity filterActivity = (VideoFilterActivity) getActivity();
            // Portrait backgrounds unless a known 0/180 rotation says otherwise
            boolean isLandscapeMode = false;
            if (filterActivity != null) {
                if (!filterActivity.orientation.isEmpty()) {
                    // A non-numeric orientation throws here, and the catch returns the view with
                    // no adapter set.
                    int rotation = Integer.parseInt(filterActivity.orientation);
                    isLandscapeMode = (rotation == 0 || rotation == 180);
                }

            }
            // The 15 bundled images always occupy indices 0..14, ahead of any user-added images.
            // The list is rebuilt from scratch each time the view is created.
            greenBgItems.clear();
            for (int i = 0; i < 15; i++) {
                // Landscape uses bg1 to bg15, portrait uses port1 to port15.
                addAssetBackground((isLandscapeMode ? "bg" : "port") + (i + 1));
            }
            // Saved gallery images are appended after the assets, in their saved order.
            JSONArray backgrounds = new JSONArray(PrefsUtils.getStringArrayPreference(getActivity(), "GreenBG"));
            if (backgrounds.length() > 0) {
                for (int i = 0; i < backgrounds.length(); i++) {
                    AudioTrack audioTrack = new AudioTrack();
                    audioTrack.setLabel(backgrounds.getString(i));
                    greenBgItems.add(audioTrack);
                }
            }
            RecyclerView backgroundList = view.findViewById(R.id.greenBgImageList);
            // The adapter holds this same list, so items added later appear after refresh().
            adapter = new ThumbnailAdapter(getActivity(), greenBgItems, new GreenBgSelectListener(this));
            backgroundList.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    public void onBackgroundSelected(String label) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result of request 1010 is handled; a failed path lookup is printed and nothing
        // is added.
        if (requestCode == 1010 && resultCode == Activity.RESULT_OK) {
            try {
                Uri uri = data.getData();
                AudioTrack audioTrack = new AudioTrack();
                audioTrack.setLabel(getPathFromUri(uri));
                greenBgItems.add(audioTrack);
                // Saved so the next onCreateView lists it again after the assets.
                PrefsUtils.addToStringArrayPreference(getActivity(), audioTrack.getLabel(), "GreenBG");
                adapter.refresh();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnGreenBgListener, or attaching throws.
        if (context instanceof OnGreenBgListener) {
            listener = (OnGreenBgListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnGreenBGListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Receives the selected image path, or an empty string when the selection is toggled off.
     */
    public interface OnGreenBgListener {
        void onGreenBgSelected(String label);
    }

}
