package com.ixsalin.iptv.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ixsalin.iptv.android.models.OnlineUserModel;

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

    /** The user of the last sign-in to the online account (JSON under "online_user"), or null. */
    public OnlineUserModel getSavedOnlineUser() {
        String json = prefs.getString("online_user", null);
        return json == null ? null : new Gson().fromJson(json, OnlineUserModel.class);
    }
}
