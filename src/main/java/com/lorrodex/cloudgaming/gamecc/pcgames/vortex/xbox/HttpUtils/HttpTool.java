/*
 * Sends bodies as asynchronous POSTs through one shared OkHttpClient. httpPost builds the request
 * on the calling thread and enqueues it. Every outcome (a build error, a network failure, an
 * unreadable body or any HTTP status) becomes one listener call. A null listener is allowed, and
 * the request still runs.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.HttpUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpTool {

    /**
     * One client for the whole app, so connections and worker threads are shared.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .build();

    /**
     * Posts body to url without blocking. A URL that is null or not http(s), or a null body, is
     * reported to onFailure as an IOException before anything is sent.
     */
    public static void httpPost(final String url, RequestBody body, final HttpResultListener listener) {
        Request request;
        try {
            // Request.Builder throws IllegalArgumentException for an unparsable URL or a
            // non-http(s) scheme, and NullPointerException for a null argument; catching
            // RuntimeException covers both.
            request = new Request.Builder().url(url).post(body).build();
        } catch (RuntimeException e) {
            if (listener != null) {
                listener.onFailure(new IOException("Invalid request to " + url + ": " + e.getMessage(), e));
            }
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) {
                    listener.onFailure(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text;
                // try-with-resources closes the body even when string() fails, which releases the
                // connection.
                try (ResponseBody responseBody = response.body()) {
                    text = responseBody == null ? "" : responseBody.string();
                } catch (IOException e) {
                    if (listener != null) {
                        listener.onFailure(e);
                    }
                    return;
                }
                if (listener != null) {
                    // id is the url string as given, not the final URL after redirects.
                    listener.onResponse(text, response.code(), url);
                }
            }
        });
    }
}
