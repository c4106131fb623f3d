package com.ixsalin.iptv.android.utils;

import android.util.Log;

/** Static helpers shared by the screens. */
public class UtilMethods {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
