/*
 * Turns the edited caption into a String on each change and hands it to the listener held by the
 * fragment, so the listener always gets the full current text, not just the changed part.
 */
package com.pelreto.extempore.video.filter;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Passes every change of the caption field to the fragment's listener.
 */
class CaptionTextWatcher implements TextWatcher {
    final TextCaptionFragment fragment;

    CaptionTextWatcher(TextCaptionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // fragment.listener is read on every call, so it must be set before the first edit or this
        // throws a NullPointerException.
        fragment.listener.onCaptionChanged(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
