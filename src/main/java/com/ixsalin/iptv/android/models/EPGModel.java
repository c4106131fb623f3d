/*
 * Holds one guide programme as a title with a start and an end; it has no setters, so the values
 * stay as the constructor set them.
 */
package com.ixsalin.iptv.android.models;

/** One programme of a channel's guide; times in epoch milliseconds. */
public class EPGModel {
    private String programme_title;
    /**
     * The constructor does not check that start_time is before end_time, or that either value is
     * positive.
     */
    private long start_time;
    private long end_time;

    public EPGModel(String programme_title, long start_time, long end_time) {
        this.programme_title = programme_title;
        this.start_time = start_time;
        this.end_time = end_time;
    }

    public String getProgramme_title() { return programme_title; }
    public long getStart_time() { return start_time; }
    public long getEnd_time() { return end_time; }
}
