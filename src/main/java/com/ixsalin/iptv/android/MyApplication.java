package com.ixsalin.iptv.android;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.ixsalin.iptv.android.models.SeriesInfoModel;
import com.ixsalin.iptv.android.utils.PrefManager;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** The app singleton: preferences, the remote config and the state screens share. */
public class MyApplication extends Application {
    private static MyApplication instance;
    private PrefManager prefManager;
    private SeriesInfoModel seriesInfoModel;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any screen runs, so getInstance and getContext return null only if called
        // before this point.
        instance = this;
        prefManager = new PrefManager(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public PrefManager getPrefManager() {
        return prefManager;
    }

    /** The remote config the app saved last, else the default one shipped in the assets. */
    public static RemoteConfigModel getRemoteConfig() {
        // A saved config always wins over the asset; the asset is read only when nothing is saved
        // yet.
        String json = instance.prefManager.getRemoteConfigJson();
        if (json == null) {
            try (InputStream in = instance.getAssets().open("remote_config.json")) {
                json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                // Callers get null when the asset can't be read, so they must handle a missing
                // config.
                return null;
            }
        }
        // Parsed again on every call, so each caller gets its own object.
        return new Gson().fromJson(json, RemoteConfigModel.class);
    }

    /** The series whose seasons or episodes the next screen shows (set before it starts). */
    public void setSeriesInfoModel(SeriesInfoModel seriesInfoModel) {
        this.seriesInfoModel = seriesInfoModel;
    }

    public SeriesInfoModel getSeriesInfoModel() {
        return seriesInfoModel;
    }
}
