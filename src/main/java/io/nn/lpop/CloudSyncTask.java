package io.nn.lpop;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the callback's request to url (a POST of its form, or a GET without one) with its headers,
 * and hands the answer to the callback.
 */
public class CloudSyncTask extends BackgroundTask<Void, String> {
    /** Requests go out one at a time on their own thread, so a slow server holds up no database task. */
    private static final Executor REQUESTS = Executors.newSingleThreadExecutor();
    public final Context context;
    public final int timeoutMillis;
    public final String url;
    public final Object tag;
    public final RequestCallback callback;
    /**
     * Written on the worker before onPostExecute reads it: the HTTP status, or -1 for a transport
     * or URL error.
     */
    public int errorCode;
    /**
     * Filled in onPreExecute and read in doInBackground; null sends a GET.
     */
    private RequestBody body;

    public CloudSyncTask(Context context, int timeoutMillis, String url, Object tag, RequestCallback callback) {
        this.context = context;
        this.timeoutMillis = timeoutMillis;
        this.url = url;
        this.tag = tag;
        this.callback = callback;
    }

    public AsyncTask<Void, Void, String> execute() {
        return executeOnExecutor(REQUESTS);
    }

    /** The form is built here, on the main thread, from the caller's fields as they are when it starts. */
    @Override
    public void onPreExecute() {
        super.onPreExecute();
        callback.onStart();
        body = callback.getRequest();
    }

    /** Returns null on success, else the error to report. */
    @Override
    public String doInBackground(Void... params) {
        // A new client for each request, with the caller's timeout for both connecting and
        // reading.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .build();
        try {
            Request.Builder builder = new Request.Builder().url(url);
            if (body != null) {
                builder.post(body);
            }
            Map<String, String> headers = callback.getHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
            try (Response response = client.newCall(builder.build()).execute()) {
                // The body is read in full before the status check; a missing body becomes an
                // empty array.
                byte[] bytes = response.body() != null ? response.body().bytes() : new byte[0];
                if (!response.isSuccessful()) {
                    errorCode = response.code();
                    return "Server error " + response.code();
                }
                // Both callbacks get the same bytes, still on the worker: onStream first, then
                // onResponse as UTF-8 text.
                callback.onStream(new ByteArrayInputStream(bytes));
                callback.onResponse(new String(bytes, java.nio.charset.StandardCharsets.UTF_8));
                return null;
            }
        } catch (IOException | IllegalArgumentException e) {
            errorCode = -1;
            return String.valueOf(e.getMessage());
        }
    }

    @Override
    public void onPostExecute(String error) {
        super.onPostExecute(error);
        if (error == null) {
            callback.onSuccess();
        } else {
            callback.onError(error, errorCode);
        }
    }
}
