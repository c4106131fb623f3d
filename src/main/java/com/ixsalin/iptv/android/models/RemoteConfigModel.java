/*
 * Holds the remote config that Gson fills field by field from the JSON keys. Most switches are
 * Strings rather than booleans, and UtilMethods turns two of them into booleans by comparing them
 * with "true". The DNS list is the one field with a setter, so code can replace it after parsing.
 */
package com.ixsalin.iptv.android.models;

import java.util.ArrayList;

/** The app's remote config (Gson names are the config's keys). */
public class RemoteConfigModel {
    private String about_name;
    private String cloud_recent_fav;
    private String cloud_recent_fav_url;
    private String movie_show_request;
    /**
     * A long, so a missing key leaves 0.
     */
    private long enc_level;
    private String main_config_url;
    private String multi_profile_auto_login;
    /**
     * An ArrayList of DnsModel that Gson builds from the JSON array, or that setDnsArray replaces
     * later.
     */
    private ArrayList<DnsModel> dnsArray;
    /**
     * UtilMethods.isParentalControlEnabled counts only the exact string "true"; "True", "1" or a
     * missing key all mean off.
     */
    private String parental_control;
    /**
     * Read by UtilMethods.isSettingsAllowed under the same exact "true" rule.
     */
    private String settings_allowed;
    private String report_enabled;
    private String online_add_xstream_list;

    public String getAbout_name() { return about_name; }
    public String getCloud_recent_fav() { return cloud_recent_fav; }
    public String getCloud_recent_fav_url() { return cloud_recent_fav_url; }
    public String getMovie_show_request() { return movie_show_request; }
    public long getEnc_level() { return enc_level; }
    public String getMain_config_url() { return main_config_url; }
    public String getMulti_profile_auto_login() { return multi_profile_auto_login; }
    public void setDnsArray(ArrayList<DnsModel> dnsArray) { this.dnsArray = dnsArray; }
    public String getParental_control() { return parental_control; }
    public String getSettings_allowed() { return settings_allowed; }
    public String getReport_enabled() { return report_enabled; }
    public String getOnlineAddXstreamList() { return online_add_xstream_list; }
}
