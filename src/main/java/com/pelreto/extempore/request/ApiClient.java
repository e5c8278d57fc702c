package com.pelreto.extempore.request;

import android.content.Context;

import com.pelreto.extempore.utility.ExtemporeApplication;
import com.pelreto.extempore.utility.LogUtils;

import d.c.c.q;

import g.I;
import g.u;

import j.G;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ApiClient {
    /**
     * 120000 ms = 2 minutes, applied to each of the three timeouts set below.
     */
    public static long timeoutMillis = 120000;
    private static I client;
    private static Context context;

    /**
     * Creates the service for Retrofit.
     *
     * @param headers extra request headers, may be null
     */
    public static ApiService createService(Context context, Map<String, String> headers) {
        // Logger for request and response bodies
        g.b.a_2 loggingInterceptor = new g.b.a_2();
        ApiClient.context = context;
        loggingInterceptor.a(g.b.a_2.a_3.BODY);

        // Add required headers in the request.
        if (null == headers)
            headers = new HashMap<>();

        // The bearer header is added only when a stored token is present. The caller's map is
        // modified in place.
        if (ExtemporeApplication.getInstance2().getAccessToken() != "")
            headers.put("AUTHORIZATION", "Bearer " + ExtemporeApplication.getInstance2().getAccessToken());

        headers.put("OS", "Android");

        // HttpHandler
        I.a_2 httpClient = new I.a_2();
        httpClient.a(timeoutMillis, TimeUnit.MILLISECONDS);
        httpClient.b(timeoutMillis, java.util.concurrent.TimeUnit.MILLISECONDS);
        httpClient.c(timeoutMillis, java.util.concurrent.TimeUnit.MILLISECONDS);

        httpClient.a(new HeaderInterceptor(headers));

        // Log requests only when logging is enabled
        if (LogUtils.isEnabled() == true)
            httpClient.a(loggingInterceptor);

        u dispatcher = new u();
        dispatcher.a(15);
        dispatcher.b(15);

        httpClient.a(dispatcher);

        // The static client is overwritten on every call; each returned ApiService keeps the
        // client it was built with.
        client = httpClient.a();
        q gson = new q();
        gson.b();

        // Define the Retrofit using Builder
        G.a_2 builder = new G.a_2();
        // Caller-supplied relative URLs resolve against this base; the trailing slash keeps the
        // last path segment.
        builder.a("https://service.example/public/api/");
        builder.a(j.a.a.a_2.a(gson.a()));
        builder.a(client);

        G retrofit = builder.a();

        ApiService apiService = retrofit.a(ApiService.class);

        return apiService;

    }

}
