package com.ixsalin.iptv.android.models;

/** What a player is handed: the stream's URL. */
public class PlayerModel {
    private final String media_url;

    /**
     * The URL is stored exactly as given; nothing is normalized here.
     */
    public PlayerModel(String media_url) {
        this.media_url = media_url;
    }

    public String getMedia_url() { return media_url; }
}
