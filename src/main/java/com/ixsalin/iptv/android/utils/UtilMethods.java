package com.ixsalin.iptv.android.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.common.images.WebImage;
import com.ixsalin.iptv.android.models.RemoteConfigModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Static helpers shared by the screens. */
public class UtilMethods {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    /** A date given in epoch seconds (the panel's "added", "last_modified") as dd-MMM-yyyy HH:mm:ss. */
    public static String normalizeDate(String epochSeconds) {
        try {
            return new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.getDefault())
                    .format(new Date(Long.parseLong(epochSeconds.trim()) * 1000L));
        } catch (RuntimeException e) {
            return epochSeconds;
        }
    }

    public static boolean isParentalControlEnabled(RemoteConfigModel config) {
        return config != null && "true".equals(config.getParental_control());
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The cast description of a stream. */
    public static MediaInfo buildMediaInfo(String title, String subTitle, String studio, int duration, String url,
                                           String mimeType, String imgUrl, String bigImageUrl, List<MediaTrack> tracks) {
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        metadata.putString(MediaMetadata.KEY_TITLE, title);
        metadata.putString(MediaMetadata.KEY_SUBTITLE, subTitle);
        metadata.putString(MediaMetadata.KEY_STUDIO, studio);
        if (imgUrl != null && !imgUrl.isEmpty()) {
            metadata.addImage(new WebImage(Uri.parse(imgUrl)));
        }
        if (bigImageUrl != null && !bigImageUrl.isEmpty()) {
            metadata.addImage(new WebImage(Uri.parse(bigImageUrl)));
        }
        return new MediaInfo.Builder(url)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(mimeType)
                .setMetadata(metadata)
                .setMediaTracks(tracks)
                .setStreamDuration(duration * 1000L)
                .build();
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** A duration as hh:mm:ss, or as hh:mm without showSeconds. */
    public static String formatDuration(long millis, boolean showSeconds) {
        long seconds = millis / 1000;
        String hoursMinutes = String.format(Locale.US, "%02d:%02d", seconds / 3600, seconds / 60 % 60);
        return showSeconds ? hoursMinutes + String.format(Locale.US, ":%02d", seconds % 60) : hoursMinutes;
    }

    /** The remote config lets everyone open the settings (settings_allowed "true"). */
    public static boolean isSettingsAllowed(RemoteConfigModel config) {
        return config != null && "true".equals(config.getSettings_allowed());
    }
}
