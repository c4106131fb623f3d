package com.ixsalin.iptv.android.models.mode_code;

import com.google.gson.annotations.SerializedName;

/** The codelogindata JSON of a code login: the panels serving its movies and its shows. */
public class ModelServerinfo {
    /**
     * Only this key is renamed; movie and show use their field names as JSON keys.
     */
    @SerializedName("server_info")
    private ServerInfo serverInfo;

    public ServerInfo getServerInfo() { return serverInfo; }

    public static class ServerInfo {
        private Movie movie;
        private Show show;

        public Movie getMovie() { return movie; }
        public Show getShow() { return show; }
    }
}
