package io.nn.lpop;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.ixsalin.iptv.android.activities.FetchDataActivity;
import com.ixsalin.iptv.android.activities.RemainderTVActivity;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.PlayerModel;
import com.ixsalin.iptv.android.models.SeriesInfoModel;
import com.ixsalin.iptv.android.models.SeriesModel;
import com.ixsalin.iptv.android.models.VodModel;
import com.ixsalin.iptv.android.models.mode_code.Movie;
import com.ixsalin.iptv.android.utils.UtilMethods;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** Starts playback and answers questions about the device. */
public class PlaybackLauncher {

    public interface Callback {
        void onResult(Object... args);
    }

    /** The app's clock format: 24 hour or 12 hour, as the device is set. */
    public static SimpleDateFormat createDateFormat(Context context) {
        // For example, 14:05 on a 24 hour device and 02:05 PM otherwise, in the default locale.
        return new SimpleDateFormat(DateFormat.is24HourFormat(context) ? "HH:mm" : "hh:mm a", Locale.getDefault());
    }

    public static boolean isTvDevice(Context context) {
        // Only the UI mode type is compared; the mask drops the night mode bits.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK)
                == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public static boolean isTablet(Context context) {
        // A device whose narrower side is at least 600dp counts as a tablet, in either
        // orientation.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * The panel's stream URL of a movie, an episode or a series; null for anything else. A code login
     * streams from its movie or show server, the one the details came from.
     */
    public static String streamUrl(ConnectionInfoModel connection, BaseModel model) {
        // %s is the stream kind. For example, domain/%s/u/p/ becomes domain/movie/u/p/ for a
        // movie.
        String base = connection.getDomain_url() + "/%s/" + connection.getUsername() + "/" + connection.getPassword() + "/";
        // The server is looked up only for an Xtream login, passing true for a movie and false
        // otherwise.
        Movie server = FetchDataActivity.isXtreamLogin(connection) ? FetchDataActivity.server(model instanceof VodModel, connection) : null;
        if (server != null) {
            base = server.getUrl() + "/%s/" + server.getUsername() + "/" + server.getPassowrd() + "/";
        }
        if (model instanceof VodModel) {
            VodModel vod = (VodModel) model;
            // For example, stream_id 42 with extension mkv gives .../movie/u/p/42.mkv.
            return String.format(base, "movie") + vod.getStream_id() + "." + vod.getContainer_extension();
        } else if (model instanceof SeriesInfoModel.Episodes) {
            SeriesInfoModel.Episodes episode = (SeriesInfoModel.Episodes) model;
            return String.format(base, "series") + episode.getId() + "." + episode.getContainer_extension();
        } else if (model instanceof SeriesModel) {
            // A series URL ends at its id, with no extension.
            return String.format(base, "series") + ((SeriesModel) model).getSeries_id();
        }
        return null;
    }

    /**
     * Plays the model's stream: while casting with a callback, hands the callback the PlayerModel
     * instead; a player that is a package name (holds ".") gets the stream as ACTION_VIEW; any
     * other player is the built-in one.
     */
    public static void launch(Context context, ConnectionInfoModel connection, BaseModel model, String player,
                              Callback callback, boolean castMode) {
        String url = streamUrl(connection, model);
        if (url == null) {
            return;
        }
        // Cast mode without a callback falls through to a local player.
        if (castMode && callback != null) {
            callback.onResult(new PlayerModel(url));
            return;
        }
        Intent intent;
        // A player name with a dot is used as a package. BUILT_IN_PLAYER has no dot, and a null
        // player also goes to the built-in one.
        if (player != null && player.contains(".")) {
            intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/*").setPackage(player);
        } else {
            intent = new Intent(context, RemainderTVActivity.class)
                    .putExtra("connectionInfoModel", connection)
                    .putExtra("media_url", url);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Also reached when the built-in activity cannot start; the toast then names the
            // player setting given.
            Toast.makeText(context, "Player not installed: " + player, Toast.LENGTH_SHORT).show();
        }
    }

    /** Loads the model's stream on the connected cast device. */
    public static void playWithCast(Context context, ConnectionInfoModel connection, BaseModel model) {
        String url = streamUrl(connection, model);
        // A null url also gets the no-device toast.
        if (CastManager.castSession == null || !CastManager.castSession.isConnected() || url == null) {
            Toast.makeText(context, "No cast device connected", Toast.LENGTH_SHORT).show();
            return;
        }
        // The content type is always given as video/mp4, whatever the stream's container.
        MediaInfo mediaInfo = UtilMethods.buildMediaInfo(url, "", "", 0, url, "video/mp4", "", "", null);
        CastManager.castSession.getRemoteMediaClient().load(new MediaLoadRequestData.Builder()
                .setMediaInfo(mediaInfo).setAutoplay(true).build());
        Toast.makeText(context, "Currently playing with Cast", Toast.LENGTH_SHORT).show();
    }
}
