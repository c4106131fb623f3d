/*
 * Adds a uid and one programme's title and times to a live channel. Because the parent is
 * Serializable, these fields are serialized along with the inherited ones.
 */
package com.ixsalin.iptv.android.models;

/** A reminder: a live channel with the programme to remind of; times in epoch milliseconds. */
public class LiveChannelModelforsc extends LiveChannelModel {
    /**
     * Separate from the inherited connection_id; the two are not linked here.
     */
    private long uid;
    private String programme_title;
    /**
     * No check keeps start_time before end_time; both are 0 until set.
     */
    private long start_time;
    private long end_time;

    public long getUid() { return uid; }
    public void setUid(long uid) { this.uid = uid; }
    public String getProgramme_title() { return programme_title; }
    public void setProgramme_title(String programme_title) { this.programme_title = programme_title; }
    public long getStart_time() { return start_time; }
    public void setStart_time(long start_time) { this.start_time = start_time; }
    public long getEnd_time() { return end_time; }
    public void setEnd_time(long end_time) { this.end_time = end_time; }
}
