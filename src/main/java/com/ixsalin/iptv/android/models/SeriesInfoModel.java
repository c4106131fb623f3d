/*
 * Holds a series' episodes and seasons as two lists of nested types. Both lists start empty rather
 * than null, so code can add to them or loop over them at once. The nested Episodes and Seasons
 * extend BaseModel and are static, so each one can be parcelled through serialization without
 * pulling in an enclosing instance.
 */
package com.ixsalin.iptv.android.models;

import java.util.ArrayList;

/** A series' seasons and episodes, as the panel's get_series_info gives them. */
public class SeriesInfoModel extends BaseModel {
    /**
     * Starting as an empty ArrayList means a series with no episodes gives size 0 instead of null;
     * ArrayList is Serializable, which parcelling through BaseModel requires.
     */
    private ArrayList<Episodes> episodesList = new ArrayList<>();
    /**
     * The getters return these live lists, so whatever a caller adds or removes changes this
     * object.
     */
    private ArrayList<Seasons> seasonList = new ArrayList<>();

    public ArrayList<Episodes> getEpisodesList() { return episodesList; }
    public ArrayList<Seasons> getSeasonList() { return seasonList; }

    /** One episode; its stream is <domain>/series/<user>/<password>/<id>.<container_extension>. */
    public static class Episodes extends BaseModel {
        private String id;
        /**
         * A String, so any match against Seasons.season_number compares text: "01" and "1" differ.
         */
        private String season;
        private String title;
        private String movie_image;
        private String container_extension;
        /**
         * A flag kept only in this object; it starts false.
         */
        private boolean watched;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getSeason() { return season; }
        public void setSeason(String season) { this.season = season; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getMovie_image() { return movie_image; }
        public void setMovie_image(String movie_image) { this.movie_image = movie_image; }
        public String getContainer_extension() { return container_extension; }
        public void setContainer_extension(String container_extension) { this.container_extension = container_extension; }
        public boolean isWatched() { return watched; }
        public void setWatched(boolean watched) { this.watched = watched; }
    }

    /**
     * One season, given by its number as text and an optional name.
     */
    public static class Seasons extends BaseModel {
        private String season_number;
        private String name;

        public String getSeason_number() { return season_number; }
        public void setSeason_number(String season_number) { this.season_number = season_number; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
    }
}
