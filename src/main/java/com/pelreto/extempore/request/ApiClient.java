package com.pelreto.extempore.request;

import android.content.Context;

import com.pelreto.extempore.utility.ExtemporeApplication;
import com.pelreto.extempore.utility.LogUtils;

import com.google.gson.GsonBuilder;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ApiClient {
    /**
     * 120000 ms = 2 minutes, applied to each of the three timeouts set below.
     */
    public static long timeoutMillis = 120000;
    private static OkHttpClient client;
    private static Context context;

    /**
     * Creates the service for Retrofit.
     *
     * @param headers extra request headers, may be null
     */
    public static ApiService createService(Context context, Map<String, String> headers) {
        // Logger for request and response bodies
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        ApiClient.context = context == null ? null : context.getApplicationContext();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        loggingInterceptor.redactHeader("AUTHORIZATION");

        // Add required headers in the request.
        if (null == headers)
            headers = new HashMap<>();

        // The bearer header is added only when a stored token is present. The caller's map is
        // modified in place.
        if (ExtemporeApplication.getInstance().getAccessToken() != "")
            headers.put("AUTHORIZATION", "Bearer " + ExtemporeApplication.getInstance().getAccessToken());

        headers.put("OS", "Android");

        // HttpHandler
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
        httpClient.readTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
        httpClient.writeTimeout(timeoutMillis, TimeUnit.MILLISECONDS);

        httpClient.addInterceptor(new HeaderInterceptor(headers));

        // Log requests only when logging is enabled
        if (LogUtils.isEnabled() == true)
            httpClient.addInterceptor(loggingInterceptor);

        Dispatcher dispatcher = new Dispatcher();
        dispatcher.setMaxRequests(15);
        dispatcher.setMaxRequestsPerHost(15);

        httpClient.dispatcher(dispatcher);

        // The static client is overwritten on every call; each returned ApiService keeps the
        // client it was built with.
        client = httpClient.build();
        GsonBuilder gson = new GsonBuilder();
        gson.excludeFieldsWithoutExposeAnnotation();

        // Define the Retrofit using Builder
        Retrofit.Builder builder = new Retrofit.Builder();
        // Caller-supplied relative URLs resolve against this base; the trailing slash keeps the
        // last path segment.
        // The system property extempore.api.url, when set, replaces the default base URL.
        builder.baseUrl(System.getProperty("extempore.api.url", "https://service.example/public/api/"));
        builder.addConverterFactory(GsonConverterFactory.create(gson.create()));
        builder.client(client);

        Retrofit retrofit = builder.build();

        return retrofit.create(ApiService.class);

    }

}
