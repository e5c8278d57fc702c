package com.pelreto.extempore.request;

import j.E;

/**
 * onSuccess also receives the responses ApiCallback routes there while pending is set, not only
 * successful ones.
 */
public interface ResultCallback<T> {
    void onSuccess(E<T> response);

    void onError(Throwable t);
}
