/*
 * Sends HTTP GET requests with OkHttp, either in the background with a caller-supplied callback or
 * blocking with the body returned as text.
 */
package com.tortadex.android.services;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class NetworkServices {

    /**
     * A new client is built per call; enqueue runs the request on OkHttp's own threads and reports
     * success or failure to the callback.
     */
    public static void makeNetworkCall(String url, Callback callback) {
        OkHttpClient client = new OkHttpClient();
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        client.newCall(builder.build()).enqueue(callback);
    }

    /**
     * Blocks until the whole body is read, so it must run off the main thread. It allows up to 120
     * seconds each for connect, write and read. An IOException yields "{}", so JSON callers see an
     * empty object. The body is returned whatever the HTTP status.
     */
    public static String fetchJson(String url) {

        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(120, TimeUnit.SECONDS);
            builder.writeTimeout(120, TimeUnit.SECONDS);
            builder.readTimeout(120, TimeUnit.SECONDS);
            OkHttpClient client = builder.build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            return client.newCall(requestBuilder.build()).execute().body().string();
        } catch (IOException ie) {
            return "{}";
        }

    }
}
