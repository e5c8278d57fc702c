/*
 * Sends the whole description text, as a String, to the fragment's listener each time it changes,
 * rather than only the inserted or removed characters.
 */
package com.pelreto.extempore.video.filter;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Passes every change of the description field to the fragment's listener.
 */
class DescriptionTextWatcher implements TextWatcher {
    final TextCaptionFragment fragment;

    DescriptionTextWatcher(TextCaptionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The listener is read from the fragment on every call, so it must be assigned before the
        // first edit or this throws a NullPointerException.
        fragment.listener.onDescriptionChanged(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
