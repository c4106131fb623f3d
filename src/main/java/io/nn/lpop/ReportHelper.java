/*
 * Logs which screen asked for a report and for which playlist, then shows an information dialog
 * naming the playlist; OK only dismisses it.
 */
package io.nn.lpop;

import android.app.Activity;
import android.app.AlertDialog;

import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.utils.UtilMethods;

/** The "report a problem" dialog of a screen (source names the screen). */
public class ReportHelper {

    public void show(Activity activity, ConnectionInfoModel connection, String source) {
        // A null connection gives an empty playlist name instead of failing.
        String playlist = connection != null ? connection.getFriendly_name() : "";
        UtilMethods.log("ReportHelper", "report from " + source + " for " + playlist);
        new AlertDialog.Builder(activity)
                .setTitle("Report a problem")
                .setMessage("Playlist: " + playlist)
                .setPositiveButton("OK", null)
                .show();
    }
}
