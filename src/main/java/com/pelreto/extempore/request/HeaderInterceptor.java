/*
 * Sets a fixed map of headers on each outgoing request; ApiClient builds it with the OS header
 * and, when a token exists, AUTHORIZATION.
 */
package com.pelreto.extempore.request;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.Map;

final class HeaderInterceptor implements Interceptor {
    final Map headers;

    HeaderInterceptor(Map headers) {
        this.headers = headers;
    }

    // Sets the given map as the headers of every outgoing request.
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Headers requestHeaders = Headers.of(headers);

        Request.Builder request = chain.request().newBuilder();

        // This replaces any headers already on the request instead of adding to them.
        request.headers(requestHeaders);
        return chain.proceed(request.build());
    }
}
