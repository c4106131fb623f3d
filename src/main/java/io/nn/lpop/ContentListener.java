package io.nn.lpop;

import androidx.annotation.Nullable;

import java.io.InputStream;

/** Hears how a ContentLoader request goes; every call comes on the main thread. */
public interface ContentListener {
    void onContentLoaded(@Nullable Object result);

    void onLoading();

    void onStream(@Nullable InputStream stream);

    void onText(@Nullable String text);

    void onDetailsLoaded(@Nullable Object info, @Nullable Object seriesInfo);

    /**
     * ContentLoader always passes true for isRetryAvailable, and passes 200 when the answer held
     * no details.
     */
    void onLoadError(@Nullable String message, int statusCode, boolean isRetryAvailable);
}
