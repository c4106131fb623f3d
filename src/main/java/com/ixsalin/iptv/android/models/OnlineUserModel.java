package com.ixsalin.iptv.android.models;

/** The user signed in to the app's online account (saved by PrefManager). */
public class OnlineUserModel {
    /**
     * Gson fills this field from the key "user_id"; there is no setter.
     */
    private String user_id;

    public String getUserId() { return user_id; }
}
