/*
 * Holds one saved connection as a plain bean: the panel address, the credentials, guide settings
 * and account state, each reached by its own getter and setter with no checks and no logic between
 * them. Being Serializable, the whole object can be stored or passed as one value. Every field
 * keeps its Java default (0, false or null) until its setter runs.
 */
package com.ixsalin.iptv.android.models;

import java.io.Serializable;

/** A saved playlist login: the panel's URL and credentials. */
public class ConnectionInfoModel implements Serializable {
    /**
     * A long with no generation here; it stays 0 until setUid is called.
     */
    private long uid;
    private String friendly_name;
    /**
     * Stored exactly as given; nothing in this class trims it or strips trailing slashes, which
     * UtilMethods.normalizeUrl does when a caller applies it.
     */
    private String domain_url;
    private String username;
    private String password;
    private String type;
    private String epg_mode;
    /**
     * Kept as text, so any caller that needs a number must parse it and handle a null or
     * non-numeric value itself.
     */
    private String epg_offset;
    /**
     * Also text rather than a boolean or number; its accepted values are not checked here.
     */
    private String group_channel_numbering;
    private boolean online;
    /**
     * A long whose unit is not fixed by this class; it reads 0 when never set.
     */
    private long expire_date;
    private boolean oneStream;
    private String xstreamTimeZone;
    /**
     * Only a holder; nothing here ties its value to oneStream being true.
     */
    private String oneStreamToken;
    /**
     * The boolean field name gives the getter its doubled prefix, isIs_default_login_profile.
     */
    private boolean is_default_login_profile;
    /**
     * Kept as an unparsed JSON string; ModelServerinfo is the class Gson reads it into.
     */
    private String codelogindata;

    public long getUid() { return uid; }
    public void setUid(long uid) { this.uid = uid; }
    public String getFriendly_name() { return friendly_name; }
    public void setFriendly_name(String friendly_name) { this.friendly_name = friendly_name; }
    public String getDomain_url() { return domain_url; }
    public void setDomain_url(String domain_url) { this.domain_url = domain_url; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getEpg_mode() { return epg_mode; }
    public void setEpg_mode(String epg_mode) { this.epg_mode = epg_mode; }
    public String getEpg_offset() { return epg_offset; }
    public void setEpg_offset(String epg_offset) { this.epg_offset = epg_offset; }
    public String getGroup_channel_numbering() { return group_channel_numbering; }
    public void setGroup_channel_numbering(String value) { this.group_channel_numbering = value; }
    public boolean isOnline() { return online; }
    public void setOnline(boolean online) { this.online = online; }
    public long getExpire_date() { return expire_date; }
    public void setExpire_date(long expire_date) { this.expire_date = expire_date; }
    public boolean isOneStream() { return oneStream; }
    public void setOneStream(boolean oneStream) { this.oneStream = oneStream; }
    public String getXstreamTimeZone() { return xstreamTimeZone; }
    public void setXstreamTimeZone(String xstreamTimeZone) { this.xstreamTimeZone = xstreamTimeZone; }
    public String getOneStreamToken() { return oneStreamToken; }
    public void setOneStreamToken(String oneStreamToken) { this.oneStreamToken = oneStreamToken; }
    public boolean isIs_default_login_profile() { return is_default_login_profile; }
    public void setIs_default_login_profile(boolean value) { this.is_default_login_profile = value; }
    public String getCodelogindata() { return codelogindata; }
    public void setCodelogindata(String codelogindata) { this.codelogindata = codelogindata; }
}
