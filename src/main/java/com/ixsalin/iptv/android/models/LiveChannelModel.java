/*
 * A Serializable bean for one live channel, with an owning connection id, a stream id, a name, a
 * number and an icon. Its getters and setters have no logic, and LiveChannelModelforsc inherits
 * all five fields.
 */
package com.ixsalin.iptv.android.models;

import java.io.Serializable;

/** A live channel of a connection. */
public class LiveChannelModel implements Serializable {
    private long connection_id;
    /**
     * Text rather than a number, so ids compare as strings: "07" and "7" differ.
     */
    private String stream_id;
    private String name;
    /**
     * An int, unlike the long num of VodModel and SeriesModel; it is 0 when never set.
     */
    private int num;
    private String stream_icon;

    public long getConnection_id() { return connection_id; }
    public void setConnection_id(long connection_id) { this.connection_id = connection_id; }
    public String getStream_id() { return stream_id; }
    public void setStream_id(String stream_id) { this.stream_id = stream_id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getNum() { return num; }
    public void setNum(int num) { this.num = num; }
    public String getStream_icon() { return stream_icon; }
    public void setStream_icon(String stream_icon) { this.stream_icon = stream_icon; }
}
