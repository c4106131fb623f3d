package com.ixsalin.iptv.android.activities;

import android.content.Context;

import com.ixsalin.iptv.android.utils.UtilMethods;

/** The start-up screen; here only its helper that other screens call. */
public class SplashActivity {

    /** Logs the raw answer of the config server. */
    public static void logResponse(String response, Context context) {
        // The context is not used. The text is logged under the SplashActivity tag.
        UtilMethods.log("SplashActivity", response);
    }
}
