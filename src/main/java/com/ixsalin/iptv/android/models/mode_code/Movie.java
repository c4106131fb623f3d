package com.ixsalin.iptv.android.models.mode_code;

/** The panel serving a code login's movies: its URL, credentials and type (e.g. "Xtream"). */
public class Movie {
    private String url;
    private String username;
    /**
     * Gson matches this field by its name, so renaming the field stops it being filled from the
     * JSON.
     */
    private String passowrd;
    private String type;

    public String getUrl() { return url; }
    public String getUsername() { return username; }
    public String getPassowrd() { return passowrd; }
    public String getType() { return type; }
}
