package com.ixsalin.iptv.android.models;

/** A video player app the user added, by its package name. */
public class ExternalPlayerModel {
    private final String player_package_name;

    /**
     * The package name is stored as given; UtilMethods.isPackageInstalled can check whether that
     * app is present.
     */
    public ExternalPlayerModel(String player_package_name) {
        this.player_package_name = player_package_name;
    }

    public String getPlayer_package_name() { return player_package_name; }
}
