/*
 * Builds a player_api.php query for one movie or series and runs it through a CloudSyncTask as a
 * GET with no extra headers. It parses the JSON answer on the worker thread and reports to the
 * ContentListener on the main thread. loadMovie and loadSeries differ only in the action and id
 * parameter they pass to load; their seriesInfo and model arguments are not used. The callback's
 * fields carry the parsed result from onResponse on the worker to onSuccess on the main thread,
 * which AsyncTask runs after doInBackground has finished.
 */
package io.nn.lpop;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.MediaInfoModel;
import com.ixsalin.iptv.android.models.SeriesInfoModel;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * Loads a movie's (get_vod_info) or a series' (get_series_info) details from the panel's
 * player_api.php at apiUrl, with the connection's username and password unless apiUrl already
 * carries them, and hands them to the listener.
 */
public class ContentLoader {
    /**
     * One Gson instance serves every load and readSeries; it keeps no per-request state.
     */
    private static final Gson GSON = new Gson();

    public void loadMovie(Context context, ConnectionInfoModel connection, ContentListener listener, ProgressBar progress,
                          String streamId, SeriesInfoModel seriesInfo, BaseModel model, String apiUrl) {
        load(context, connection, listener, progress, apiUrl, "get_vod_info", "vod_id", streamId);
    }

    public void loadSeries(Context context, ConnectionInfoModel connection, ContentListener listener, ProgressBar progress,
                           String seriesId, SeriesInfoModel seriesInfo, BaseModel model, String apiUrl) {
        load(context, connection, listener, progress, apiUrl, "get_series_info", "series_id", seriesId);
    }

    private void load(Context context, ConnectionInfoModel connection, ContentListener listener, ProgressBar progress,
                      String apiUrl, String action, String idName, String id) {
        Uri.Builder url = Uri.parse(apiUrl).buildUpon();
        if (Uri.parse(apiUrl).getQueryParameter("username") == null) {
            url.appendQueryParameter("username", connection.getUsername())
                    .appendQueryParameter("password", connection.getPassword());
        }
        url.appendQueryParameter("action", action).appendQueryParameter(idName, id);
        // 15000 ms is used as both the connect and the read timeout; no tag is given.
        new CloudSyncTask(context, 15000, url.build().toString(), null, new RequestCallback() {
            MediaInfoModel info;
            SeriesInfoModel series;
            String text;

            @Override
            public void onStart() {
                progress.setVisibility(View.VISIBLE);
                listener.onLoading();
            }

            @Override
            public void onStream(@Nullable InputStream stream) {
            }

            /** On the worker: reads the answer; info stays null when it holds no details. */
            @Override
            public void onResponse(@Nullable String response) {
                // The raw text is kept even when parsing fails, so onSuccess can still pass it to
                // onText.
                text = response;
                try {
                    JsonElement root = JsonParser.parseString(response);
                    // Details come only from a top-level "info" object; an array root, or info
                    // that is absent or not an object, leaves info null, and onSuccess reports
                    // that as a load error.
                    JsonElement details = root.isJsonObject() ? root.getAsJsonObject().get("info") : null;
                    if (details == null || !details.isJsonObject()) {
                        return;
                    }
                    // info is assigned only after the series part has parsed too, so an exception
                    // in readSeries leaves info null rather than half a result.
                    MediaInfoModel parsed = GSON.fromJson(details, MediaInfoModel.class);
                    if (action.equals("get_series_info")) {
                        series = readSeries(root.getAsJsonObject());
                    }
                    info = parsed;
                } catch (RuntimeException e) {
                    // Malformed JSON, or a field Gson can't map, ends here; the request still
                    // counts as a success, and onSuccess reports the missing details.
                    info = null;
                }
            }

            @Override
            public void onError(@Nullable String error, int errorcode) {
                progress.setVisibility(View.GONE);
                listener.onLoadError(error, errorcode, true);
            }

            @Nullable
            @Override
            public RequestBody getRequest() {
                return null;
            }

            @Nullable
            @Override
            public HashMap<String, String> getHeaders() {
                return null;
            }

            @Override
            public void onSuccess() {
                progress.setVisibility(View.GONE);
                listener.onText(text);
                // An answer without details becomes onLoadError with status 200 and retry allowed;
                // series can only be non-null for get_series_info.
                if (info == null) {
                    listener.onLoadError("No details for " + idName + " " + id, 200, true);
                } else if (series != null) {
                    listener.onDetailsLoaded(info, series);
                } else {
                    listener.onContentLoaded(info);
                }
            }
        }).execute();
    }

    /** The seasons and the episodes (given per season number) of a get_series_info answer. */
    private static SeriesInfoModel readSeries(JsonObject root) {
        // Missing or wrongly typed seasons or episodes leave the matching list empty instead of
        // failing.
        SeriesInfoModel series = new SeriesInfoModel();
        if (root.has("seasons") && root.get("seasons").isJsonArray()) {
            for (JsonElement season : root.getAsJsonArray("seasons")) {
                series.getSeasonList().add(GSON.fromJson(season, SeriesInfoModel.Seasons.class));
            }
        }
        if (root.has("episodes") && root.get("episodes").isJsonObject()) {
            // episodes maps season keys to arrays, e.g. {"1": [...], "2": [...]}; the keys are not
            // read, and the episodes of all seasons go into one flat list. A value that is not an
            // array throws, which onResponse's catch turns into a missing result.
            for (Map.Entry<String, JsonElement> perSeason : root.getAsJsonObject("episodes").entrySet()) {
                for (JsonElement e : perSeason.getValue().getAsJsonArray()) {
                    SeriesInfoModel.Episodes episode = GSON.fromJson(e, SeriesInfoModel.Episodes.class);
                    JsonElement info = e.getAsJsonObject().get("info");
                    // The image comes from the episode's nested info.movie_image; a null or object
                    // value there throws, and the whole answer then counts as having no details.
                    if (info != null && info.isJsonObject() && info.getAsJsonObject().has("movie_image")) {
                        episode.setMovie_image(info.getAsJsonObject().get("movie_image").getAsString());
                    }
                    series.getEpisodesList().add(episode);
                }
            }
        }
        return series;
    }
}
