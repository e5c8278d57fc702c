package com.pelreto.extempore.request;

import g.C;
import g.E;
import g.M;
import g.Q;

import java.util.Map;

/**
 * Holds the caller's map by reference, so every request from this client uses that same map
 * instance.
 */
final class HeaderInterceptor implements E {
    final Map headers;

    HeaderInterceptor(Map headers) {
        this.headers = headers;
    }

    // Sets the given map as the headers of every outgoing request.
    @Override
    public Q a(E.a_2 chain) {
        C requestHeaders = C.a(headers);

        M.a_2 request = chain.e().f();

        request.a(requestHeaders);
        return chain.a(request.a());
    }
}
