/*
 * Is the target Gson fills from a panel's details answer, where each SerializedName with
 * alternates lets several key spellings land in one field. Every value is kept as the panel's
 * text, and backdrops arrive as a list of which getBack_image hands out only the first.
 */
package com.ixsalin.iptv.android.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The details of a movie or series: the "info" of the panel's get_vod_info / get_series_info answer. */
public class MediaInfoModel {
    private String name;
    /**
     * Whichever of poster_image, movie_image or cover appears in the JSON fills this one field.
     */
    @SerializedName(value = "poster_image", alternate = {"movie_image", "cover"})
    private String poster_image;
    /**
     * Read only through getBack_image; no getter returns the whole list.
     */
    private List<String> backdrop_path;
    private String director;
    /**
     * Accepts release_date, releasedate or releaseDate, and keeps the value as the raw text.
     */
    @SerializedName(value = "release_date", alternate = {"releasedate", "releaseDate"})
    private String release_date;
    private String genre;
    @SerializedName(value = "casts", alternate = {"cast"})
    private String casts;
    private String plot;
    /**
     * Text as the panel sends it; no numeric range is enforced.
     */
    private String rating;
    @SerializedName(value = "youtube_id", alternate = {"youtube_trailer"})
    private String youtube_id;
    /** In seconds. */
    @SerializedName(value = "duration", alternate = {"duration_secs"})
    private String duration;
    private String tmdb_id;
    /** The title's logo image, when the panel gives one. */
    private String logo;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPoster_image() { return poster_image; }
    public void setPoster_image(String poster_image) { this.poster_image = poster_image; }
    /**
     * Gives null for a missing or empty list and otherwise only the first entry: for ["a.jpg",
     * "b.jpg"] it returns "a.jpg".
     */
    public String getBack_image() { return backdrop_path == null || backdrop_path.isEmpty() ? null : backdrop_path.get(0); }
    public String getDirector() { return director; }
    public String getRelease_date() { return release_date; }
    public String getGenre() { return genre; }
    public String getCasts() { return casts; }
    public String getPlot() { return plot; }
    public String getRating() { return rating; }
    public String getYoutube_id() { return youtube_id; }
    public String getDuration() { return duration; }
    public String getTmdb_id() { return tmdb_id; }
    public String getLogo() { return logo; }
}
