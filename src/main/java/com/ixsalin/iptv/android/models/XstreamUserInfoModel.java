/*
 * Collects one connection's account details into a write-only bean, with setters and no getters.
 * Every value except connection_id is kept as text, just as it is passed in, so ports, flags and
 * timestamps are never parsed or range-checked here.
 */
package com.ixsalin.iptv.android.models;

/** The account (user info) of a saved connection; AppDatabase.insertUserInfo stores its fields. */
public class XstreamUserInfoModel {
    /**
     * An int, while ConnectionInfoModel.uid is a long, so an id assigned here must fit in the int
     * range.
     */
    private int connection_id;
    private String user_name;
    private String account_status;
    /**
     * Text rather than a boolean; any value is accepted.
     */
    private String is_trial;
    private String active_connection;
    private String created_at;
    private String timezone;
    private String url;
    /**
     * The port, https_port and rtmp_port values are Strings, so a caller must parse them to get a
     * number.
     */
    private String port;
    private String https_port;
    private String server_protocol;
    private String rtmp_port;
    /**
     * timestamp_now and time_now are both plain text, and neither is checked against the other.
     */
    private String timestamp_now;
    private String time_now;
    /**
     * Kept in whatever format the caller supplies.
     */
    private String expiry_date;

    public void setConnection_id(int connection_id) { this.connection_id = connection_id; }
    public void setUser_name(String user_name) { this.user_name = user_name; }
    public void setAccount_status(String account_status) { this.account_status = account_status; }
    public void setIs_trial(String is_trial) { this.is_trial = is_trial; }
    public void setActive_connection(String active_connection) { this.active_connection = active_connection; }
    public void setCreated_at(String created_at) { this.created_at = created_at; }
    public void setTimezone(String timezone) { this.timezone = timezone; }
    public void setUrl(String url) { this.url = url; }
    public void setPort(String port) { this.port = port; }
    public void setHttps_port(String https_port) { this.https_port = https_port; }
    public void setServer_protocol(String server_protocol) { this.server_protocol = server_protocol; }
    public void setRtmp_port(String rtmp_port) { this.rtmp_port = rtmp_port; }
    public void setTimestamp_now(String timestamp_now) { this.timestamp_now = timestamp_now; }
    public void setTime_now(String time_now) { this.time_now = time_now; }
    public void setExpiry_date(String expiry_date) { this.expiry_date = expiry_date; }
}
