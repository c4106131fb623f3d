package io.nn.lpop;

import androidx.annotation.Nullable;

import java.io.InputStream;
import java.util.HashMap;

import okhttp3.RequestBody;

/** What a CloudSyncTask sends and whom it tells of the answer. */
public interface RequestCallback {
    /** On the main thread, before the request. */
    void onStart();

    /** On the worker thread: the answer's body. */
    void onStream(@Nullable InputStream stream);

    /** On the worker thread: the answer's body as text. */
    void onResponse(@Nullable String response);

    /** On the main thread: the request failed (transport error or HTTP status). */
    void onError(@Nullable String error, int errorcode);

    /** The form to POST; null sends a GET. */
    @Nullable
    RequestBody getRequest();

    /**
     * The headers to send; null sends none. Each entry replaces any earlier header of the same
     * name.
     */
    @Nullable
    HashMap<String, String> getHeaders();

    /** On the main thread, after onResponse. */
    void onSuccess();
}
