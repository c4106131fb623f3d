package com.ixsalin.iptv.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ixsalin.iptv.android.models.OnlineUserModel;

import java.util.TimeZone;

import io.nn.lpop.PopupLabels;

/** The app's settings, kept in SharedPreferences. */
public class PrefManager {
    private final SharedPreferences prefs;

    public PrefManager(Context context) {
        // All settings share this one file, so each key below must be unique within it.
        prefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    public String getTimeZoneId() {
        // Until a zone is saved, the result follows the device's current default zone.
        return prefs.getString("time_zone", TimeZone.getDefault().getID());
    }

    /** Saves the remote config (JSON); MyApplication.getRemoteConfig() reads it from then on. */
    public void saveRemoteConfig(String remoteConfigJson) {
        // apply() writes to disk in the background, but a read right after it already sees the new
        // value.
        prefs.edit().putString("remote_config", remoteConfigJson).apply();
    }

    public String getRemoteConfigJson() {
        return prefs.getString("remote_config", null);
    }

    public String getParentalPin() {
        return prefs.getString("parental_pin", "0000");
    }

    /** The movie player: a package name, or PopupLabels.BUILT_IN_PLAYER. */
    public String getVodPlayer() {
        return prefs.getString("vod_player", PopupLabels.BUILT_IN_PLAYER);
    }

    /** The series and episode player: a package name, or PopupLabels.BUILT_IN_PLAYER. */
    public String getSeriesPlayer() {
        return prefs.getString("series_player", PopupLabels.BUILT_IN_PLAYER);
    }

    /** 1 number, 2 newest added first, 3 name A-Z, 4 name Z-A. */
    public int getVodSortMode() {
        return prefs.getInt("vod_sort_mode", 1);
    }

    public int getSeriesSortMode() {
        return prefs.getInt("series_sort_mode", 1);
    }

    public boolean isArchiveHidden() {
        return prefs.getBoolean("archive_hidden", false);
    }

    public void setArchiveHidden(boolean hidden) {
        prefs.edit().putBoolean("archive_hidden", hidden).apply();
    }

    public boolean isSettingsHidden() {
        return prefs.getBoolean("settings_hidden", false);
    }

    /** The user of the last sign-in to the online account (JSON under "online_user"), or null. */
    public OnlineUserModel getSavedOnlineUser() {
        String json = prefs.getString("online_user", null);
        // Malformed JSON makes Gson throw instead of returning null.
        return json == null ? null : new Gson().fromJson(json, OnlineUserModel.class);
    }
}
