package com.pelreto.extempore.video.trim.listener;

import android.net.Uri;

/**
 * Callbacks of a trim, delivered on the main thread.
 */
public interface OnTrimVideoListener {

    /**
     * The trimmed file is written; uri.getPath() is its absolute path.
     */
    void onTrimFinished(Uri uri);

    void onTrimError(String message);

    /**
     * The trim has started.
     */
    void showProgress();

    void onTrimCancelled();
}
