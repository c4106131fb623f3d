package com.ixsalin.iptv.android.activities;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.mode_code.ModelServerinfo;
import com.ixsalin.iptv.android.models.mode_code.Movie;

/** The screen that downloads a playlist's data; here only its helpers that other screens call. */
public class FetchDataActivity {

    /** A code login: its codelogindata holds the servers of its movies and shows. */
    public static boolean isXtreamLogin(ConnectionInfoModel connection) {
        // True only when codelogindata is non-empty, parses as JSON and holds a server info.
        return serverInfo(connection) != null;
    }

    /** The player_api.php URL, with the credentials, of the code login's movie or show server. */
    public static String buildServerUrl(boolean forMovies, ConnectionInfoModel connection) {
        // Call only when isXtreamLogin is true, because server() dereferences the server info
        // without a check.
        Movie server = server(forMovies, connection);
        return server.getUrl() + "/player_api.php?username=" + server.getUsername() + "&password=" + server.getPassowrd();
    }

    /** The code login's movie or show server (its url, username and passowrd). */
    public static Movie server(boolean forMovies, ConnectionInfoModel connection) {
        ModelServerinfo.ServerInfo info = serverInfo(connection);
        return forMovies ? info.getMovie() : info.getShow();
    }

    /** The code login's shows come from a server that is not an Xtream panel: a series is one stream. */
    public static boolean hasSeriesStreams(ConnectionInfoModel connection) {
        ModelServerinfo.ServerInfo info = serverInfo(connection);
        // The type is compared ignoring case. A show with a null type counts as not Xtream,
        // because equalsIgnoreCase(null) is false.
        return info != null && info.getShow() != null && !"Xtream".equalsIgnoreCase(info.getShow().getType());
    }

    private static ModelServerinfo.ServerInfo serverInfo(ConnectionInfoModel connection) {
        // Null or empty data gives null without trying to parse.
        if (TextUtils.isEmpty(connection.getCodelogindata())) {
            return null;
        }
        try {
            ModelServerinfo model = new Gson().fromJson(connection.getCodelogindata(), ModelServerinfo.class);
            return model != null ? model.getServerInfo() : null;
        } catch (JsonParseException e) {
            return null;
        }
    }
}
