/*
 * A BaseModel bean for one series of a connection, so it parcels as a whole through serialization.
 * Its getters and setters carry no logic, and every field keeps its Java default until set.
 */
package com.ixsalin.iptv.android.models;

/** A series of a connection. */
public class SeriesModel extends BaseModel {
    private long connection_id;
    /**
     * Text, so ids compare as strings rather than numbers.
     */
    private String series_id;
    private String name;
    /**
     * A long here, while LiveChannelModel uses an int.
     */
    private long num;
    private String category_id;
    private String category_name;
    private String stream_icon;
    /**
     * The panel's raw text; UtilMethods.normalizeDate turns it into a readable date, and hands it
     * back unchanged when it is not a whole number.
     */
    private String last_modified;
    /**
     * A boolean here, while the remote config's parental_control switch is the string "true".
     */
    private boolean parental_control;
    /**
     * Starts false; nothing here saves it anywhere.
     */
    private boolean favourite;

    public long getConnection_id() { return connection_id; }
    public void setConnection_id(long connection_id) { this.connection_id = connection_id; }
    public String getSeries_id() { return series_id; }
    public void setSeries_id(String series_id) { this.series_id = series_id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public long getNum() { return num; }
    public void setNum(long num) { this.num = num; }
    public String getCategory_id() { return category_id; }
    public void setCategory_id(String category_id) { this.category_id = category_id; }
    public String getCategory_name() { return category_name; }
    public void setCategory_name(String category_name) { this.category_name = category_name; }
    public String getStream_icon() { return stream_icon; }
    public void setStream_icon(String stream_icon) { this.stream_icon = stream_icon; }
    public String getLast_modified() { return last_modified; }
    public void setLast_modified(String last_modified) { this.last_modified = last_modified; }
    public boolean isParental_control() { return parental_control; }
    public void setParental_control(boolean parental_control) { this.parental_control = parental_control; }
    public boolean isFavourite() { return favourite; }
    public void setFavourite(boolean favourite) { this.favourite = favourite; }
}
