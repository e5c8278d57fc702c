package com.pelreto.extempore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** The media store and documents provider of the device, serving the files a test adds. */
public class Gallery extends ContentProvider {
    private static final Map<String, File> files = new HashMap<>();

    /** Starts the providers of the media store ("media") and of its documents. */
    public static void start() {
        Robolectric.setupContentProvider(Gallery.class, "media");
        Robolectric.setupContentProvider(Gallery.class, "com.android.providers.media.documents");
    }

    /** Adds an audio file; returns the URI the audio picker hands back. */
    public static Uri addAudio(File file) {
        String id = "" + (files.size() + 1);
        files.put(id, file);
        return Uri.parse("content://media/external/audio/media/" + id);
    }

    /** Adds an image; returns the document URI the document picker hands back. */
    public static Uri addImage(File file) {
        String id = "" + (files.size() + 1);
        files.put(id, file);
        return DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "image:" + id);
    }

    private static File file(Uri uri, String[] args) {
        String segment = uri.getLastPathSegment();
        return files.get(args != null ? args[0] : segment.substring(segment.indexOf(':') + 1));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
        File file = file(uri, args);
        if (file != null) cursor.addRow(new Object[]{file.getPath()});
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri, null), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
