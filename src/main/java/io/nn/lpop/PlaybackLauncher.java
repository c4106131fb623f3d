package io.nn.lpop;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** Starts playback and answers questions about the device. */
public class PlaybackLauncher {

    /** The app's clock format: 24 hour or 12 hour, as the device is set. */
    public static SimpleDateFormat createDateFormat(Context context) {
        return new SimpleDateFormat(DateFormat.is24HourFormat(context) ? "HH:mm" : "hh:mm a", Locale.getDefault());
    }
}
