/*
 * ApiCallback reports each call here: the Response, or a Throwable.
 */
package com.pelreto.extempore.request;

import retrofit2.Response;

public interface ResultCallback<T> {
    void onSuccess(Response<T> response);

    void onError(Throwable t);
}
