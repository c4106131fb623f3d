package com.ixsalin.iptv.android.utils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** Static helpers shared by the screens. */
public class UtilMethods {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    /** The URL without surrounding blanks and trailing slashes. */
    public static String normalizeUrl(String url) {
        String trimmed = url.trim();
        while (trimmed.endsWith("/")) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        return trimmed;
    }

    /** The date (epoch milliseconds) that value gives in the pattern, or 0 when it does not match. */
    public static long parseDate(String value, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(value).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
