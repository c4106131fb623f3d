package com.ixsalin.iptv.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.TimeZone;

/** The app's settings, kept in SharedPreferences. */
public class PrefManager {
    private final SharedPreferences prefs;

    public PrefManager(Context context) {
        prefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    public String getTimeZoneId() {
        return prefs.getString("time_zone", TimeZone.getDefault().getID());
    }

    /** Saves the remote config (JSON); MyApplication.getRemoteConfig() reads it from then on. */
    public void saveOnlineUser(String remoteConfigJson) {
        prefs.edit().putString("remote_config", remoteConfigJson).apply();
    }

    public String getRemoteConfigJson() {
        return prefs.getString("remote_config", null);
    }

    public String getParentalPin() {
        return prefs.getString("parental_pin", "0000");
    }
}
