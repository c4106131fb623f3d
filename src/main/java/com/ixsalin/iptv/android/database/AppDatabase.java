/*
 * Stores playlist logins and the data fetched for them in one SQLite file at schema version 1.
 * Per-playlist tables link their rows to a login through connection_id, which holds the uid of the
 * connections table, and the per-playlist reads filter by it. Each read opens a cursor in
 * try-with-resources, maps every row into a model by column name through text and number, and
 * returns a new list. Writes use bound SQL arguments or ContentValues. getInstance hands out one
 * shared helper per application context.
 */
package com.ixsalin.iptv.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.EPGModel;
import com.ixsalin.iptv.android.models.ExternalPlayerModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelModelforsc;
import com.ixsalin.iptv.android.models.LiveChannelWithEpgModel;
import com.ixsalin.iptv.android.models.SeriesModel;
import com.ixsalin.iptv.android.models.VodModel;
import com.ixsalin.iptv.android.models.XstreamUserInfoModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The app's database: playlists and what was fetched for them. */
public class AppDatabase extends SQLiteOpenHelper {
    /**
     * The database file name; a different name opens a new, empty database.
     */
    public static final String NAME = "iptv.db";
    /**
     * The cached helper; it is read and replaced only inside the synchronized getInstance.
     */
    private static AppDatabase instance;
    private final Context application;

    private AppDatabase(Context application) {
        // Version 1 with an empty onUpgrade: raising the number would run onUpgrade without
        // changing any table.
        super(application, NAME, null, 1);
        this.application = application;
    }

    /** The database of the running application (one per application instance). */
    public static synchronized AppDatabase getInstance(Context context) {
        Context application = context.getApplicationContext();
        // The helper is rebuilt only when the application context differs from the cached one, and
        // the old helper is closed first. Calls made with any activity resolve to the same
        // application context and reuse the instance.
        if (instance == null || instance.application != application) {
            if (instance != null) {
                instance.close();
            }
            instance = new AppDatabase(application);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate only when the file does not exist yet, so changes to
        // these statements reach existing installs only through onUpgrade. Flags are INTEGER
        // columns holding 0 or 1.
        db.execSQL("CREATE TABLE connections (uid INTEGER PRIMARY KEY AUTOINCREMENT, friendly_name TEXT,"
                + " domain_url TEXT, username TEXT, password TEXT, type TEXT, epg_mode TEXT, epg_offset TEXT,"
                + " group_channel_numbering TEXT, online INTEGER DEFAULT 0, expire_date INTEGER DEFAULT 0,"
                + " one_stream INTEGER DEFAULT 0, xstream_time_zone TEXT, one_stream_token TEXT,"
                + " is_default_login_profile INTEGER DEFAULT 0, codelogindata TEXT)");
        db.execSQL("CREATE TABLE live_channels (connection_id INTEGER, stream_id TEXT, name TEXT, num INTEGER,"
                + " stream_icon TEXT)");
        db.execSQL("CREATE TABLE epg (connection_id INTEGER, stream_id TEXT, programme_title TEXT,"
                + " start_time INTEGER, end_time INTEGER)");
        db.execSQL("CREATE TABLE vod (connection_id INTEGER, stream_id TEXT, name TEXT, num INTEGER,"
                + " category_id TEXT, category_name TEXT, stream_icon TEXT, added TEXT, container_extension TEXT,"
                + " parental_control INTEGER DEFAULT 0, favourite INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE series (connection_id INTEGER, series_id TEXT, name TEXT, num INTEGER,"
                + " category_id TEXT, category_name TEXT, stream_icon TEXT, last_modified TEXT,"
                + " parental_control INTEGER DEFAULT 0, favourite INTEGER DEFAULT 0)");
        // stream_id holds either a vod stream_id or a series series_id, told apart by stream_type
        // 'movie' or 'series'. watched_at orders the history.
        db.execSQL("CREATE TABLE recent (connection_id INTEGER, stream_id TEXT, stream_type TEXT, watched_at INTEGER)");
        db.execSQL("CREATE TABLE external_players (player_package_name TEXT)");
        // Reminders have their own uid, so one can be deleted alone. start_time and end_time are
        // compared with System.currentTimeMillis on the reminder screen, so they hold
        // milliseconds.
        db.execSQL("CREATE TABLE reminders (uid INTEGER PRIMARY KEY AUTOINCREMENT, connection_id INTEGER,"
                + " stream_id TEXT, name TEXT, num INTEGER, stream_icon TEXT, programme_title TEXT,"
                + " start_time INTEGER, end_time INTEGER)");
        // Every column is TEXT; insertUserInfo fills them by name from the JSON fields of the user
        // info object.
        db.execSQL("CREATE TABLE user_info (connection_id INTEGER, user_name TEXT, account_status TEXT, is_trial TEXT,"
                + " active_connection TEXT, created_at TEXT, timezone TEXT, url TEXT, port TEXT, https_port TEXT,"
                + " server_protocol TEXT, rtmp_port TEXT, timestamp_now TEXT, time_now TEXT, expiry_date TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * getColumnIndexOrThrow turns a missing column into an IllegalArgumentException instead of
     * index -1. A SQL NULL comes back as a null string.
     */
    private static String text(Cursor c, String column) {
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    /**
     * getLong reads a SQL NULL as 0, so a missing number reads as 0 and a missing flag as false.
     */
    private static long number(Cursor c, String column) {
        return c.getLong(c.getColumnIndexOrThrow(column));
    }

    public List<ConnectionInfoModel> getAllConnections() {
        List<ConnectionInfoModel> list = new ArrayList<>();
        // uid is AUTOINCREMENT, so ordering by uid gives the order in which the logins were saved.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT * FROM connections ORDER BY uid", null)) {
            while (c.moveToNext()) {
                ConnectionInfoModel m = new ConnectionInfoModel();
                m.setUid(number(c, "uid"));
                m.setFriendly_name(text(c, "friendly_name"));
                m.setDomain_url(text(c, "domain_url"));
                m.setUsername(text(c, "username"));
                m.setPassword(text(c, "password"));
                m.setType(text(c, "type"));
                m.setEpg_mode(text(c, "epg_mode"));
                m.setEpg_offset(text(c, "epg_offset"));
                m.setGroup_channel_numbering(text(c, "group_channel_numbering"));
                // Any nonzero value reads as true.
                m.setOnline(number(c, "online") != 0);
                m.setExpire_date(number(c, "expire_date"));
                m.setOneStream(number(c, "one_stream") != 0);
                m.setXstreamTimeZone(text(c, "xstream_time_zone"));
                m.setOneStreamToken(text(c, "one_stream_token"));
                m.setIs_default_login_profile(number(c, "is_default_login_profile") != 0);
                m.setCodelogindata(text(c, "codelogindata"));
                list.add(m);
            }
        }
        return list;
    }

    /** The connection's live channels in number order, each with its guide sorted by start time. */
    public List<LiveChannelWithEpgModel> getLiveChannelsWithEpg(long connectionId) {
        // A second query reads each channel's guide, so N channels cost N + 1 queries on the same
        // readable database.
        List<LiveChannelWithEpgModel> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String id = String.valueOf(connectionId);
        try (Cursor c = db.rawQuery("SELECT * FROM live_channels WHERE connection_id = ? ORDER BY num",
                new String[]{id})) {
            while (c.moveToNext()) {
                LiveChannelModel channel = new LiveChannelModel();
                channel.setConnection_id(connectionId);
                channel.setStream_id(text(c, "stream_id"));
                channel.setName(text(c, "name"));
                // num is narrowed from long to int.
                channel.setNum((int) number(c, "num"));
                channel.setStream_icon(text(c, "stream_icon"));
                List<EPGModel> epg = new ArrayList<>();
                try (Cursor epgCursor = db.rawQuery("SELECT * FROM epg WHERE connection_id = ? AND stream_id = ?"
                        + " ORDER BY start_time", new String[]{id, channel.getStream_id()})) {
                    while (epgCursor.moveToNext()) {
                        epg.add(new EPGModel(text(epgCursor, "programme_title"), number(epgCursor, "start_time"),
                                number(epgCursor, "end_time")));
                    }
                }
                // A channel with no guide rows is still listed, with an empty guide.
                list.add(new LiveChannelWithEpgModel(channel, epg));
            }
        }
        return list;
    }

    public void setVodFavourite(long connectionId, String streamId, boolean favourite) {
        // Updates every row matching the connection and stream id; an id that matches nothing
        // changes nothing and raises no error.
        getWritableDatabase().execSQL("UPDATE vod SET favourite = ? WHERE connection_id = ? AND stream_id = ?",
                new Object[]{favourite ? 1 : 0, connectionId, streamId});
    }

    public void setSeriesFavourite(long connectionId, String seriesId, boolean favourite) {
        // The series table is keyed by series_id rather than stream_id.
        getWritableDatabase().execSQL("UPDATE series SET favourite = ? WHERE connection_id = ? AND series_id = ?",
                new Object[]{favourite ? 1 : 0, connectionId, seriesId});
    }

    /** Removes a movie ("movie") or series ("series") from the connection's watch history. */
    public void deleteRecent(long connectionId, String streamId, String streamType) {
        // If the same item was recorded more than once, all of its entries are removed.
        getWritableDatabase().execSQL("DELETE FROM recent WHERE connection_id = ? AND stream_id = ? AND stream_type = ?",
                new Object[]{connectionId, streamId, streamType});
    }

    public List<ExternalPlayerModel> getExternalPlayers() {
        List<ExternalPlayerModel> list = new ArrayList<>();
        // Not filtered by connection: one external player list serves every playlist.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT * FROM external_players", null)) {
            while (c.moveToNext()) {
                list.add(new ExternalPlayerModel(text(c, "player_package_name")));
            }
        }
        return list;
    }

    /** The connection's movies in number order. */
    public List<VodModel> getMovies(long connectionId) {
        return readMovies("SELECT * FROM vod WHERE connection_id = ? ORDER BY num", connectionId);
    }

    /** The connection's recently watched movies, the last watched first. */
    public List<VodModel> getRecentMovies(long connectionId) {
        // Inner join: a history entry whose movie is no longer in vod is dropped, and a movie
        // recorded twice in recent appears twice.
        return readMovies("SELECT vod.* FROM recent JOIN vod ON vod.connection_id = recent.connection_id"
                + " AND vod.stream_id = recent.stream_id WHERE recent.stream_type = 'movie'"
                + " AND recent.connection_id = ? ORDER BY recent.watched_at DESC", connectionId);
    }

    /** The connection's series in number order. */
    public List<SeriesModel> getSeries(long connectionId) {
        return readSeries("SELECT * FROM series WHERE connection_id = ? ORDER BY num", connectionId);
    }

    /** The connection's recently watched series, the last watched first. */
    public List<SeriesModel> getRecentSeries(long connectionId) {
        // series.series_id is matched against recent.stream_id, the column both history types
        // share.
        return readSeries("SELECT series.* FROM recent JOIN series ON series.connection_id = recent.connection_id"
                + " AND series.series_id = recent.stream_id WHERE recent.stream_type = 'series'"
                + " AND recent.connection_id = ? ORDER BY recent.watched_at DESC", connectionId);
    }

    /**
     * The query must return vod columns and take exactly one bound argument, the connection id as
     * text.
     */
    private List<VodModel> readMovies(String sql, long connectionId) {
        List<VodModel> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(connectionId)})) {
            while (c.moveToNext()) {
                VodModel m = new VodModel();
                m.setConnection_id(number(c, "connection_id"));
                m.setStream_id(text(c, "stream_id"));
                m.setName(text(c, "name"));
                m.setNum(number(c, "num"));
                m.setCategory_id(text(c, "category_id"));
                m.setCategory_name(text(c, "category_name"));
                m.setStream_icon(text(c, "stream_icon"));
                m.setAdded(text(c, "added"));
                m.setContainer_extension(text(c, "container_extension"));
                m.setParental_control(number(c, "parental_control") != 0);
                m.setFavourite(number(c, "favourite") != 0);
                list.add(m);
            }
        }
        return list;
    }

    /**
     * Same contract as readMovies, with series columns.
     */
    private List<SeriesModel> readSeries(String sql, long connectionId) {
        List<SeriesModel> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(connectionId)})) {
            while (c.moveToNext()) {
                SeriesModel m = new SeriesModel();
                m.setConnection_id(number(c, "connection_id"));
                m.setSeries_id(text(c, "series_id"));
                m.setName(text(c, "name"));
                m.setNum(number(c, "num"));
                m.setCategory_id(text(c, "category_id"));
                m.setCategory_name(text(c, "category_name"));
                m.setStream_icon(text(c, "stream_icon"));
                m.setLast_modified(text(c, "last_modified"));
                m.setParental_control(number(c, "parental_control") != 0);
                m.setFavourite(number(c, "favourite") != 0);
                list.add(m);
            }
        }
        return list;
    }

    /** The connection's saved reminders in start-time order. */
    public List<LiveChannelModelforsc> getReminders(long connectionId) {
        List<LiveChannelModelforsc> list = new ArrayList<>();
        // Start-time order is kept within each bucket that RecordingActivity builds from this
        // list.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT * FROM reminders WHERE connection_id = ? ORDER BY start_time",
                new String[]{String.valueOf(connectionId)})) {
            while (c.moveToNext()) {
                LiveChannelModelforsc m = new LiveChannelModelforsc();
                m.setUid(number(c, "uid"));
                m.setConnection_id(number(c, "connection_id"));
                m.setStream_id(text(c, "stream_id"));
                m.setName(text(c, "name"));
                m.setNum((int) number(c, "num"));
                m.setStream_icon(text(c, "stream_icon"));
                m.setProgramme_title(text(c, "programme_title"));
                m.setStart_time(number(c, "start_time"));
                m.setEnd_time(number(c, "end_time"));
                list.add(m);
            }
        }
        return list;
    }

    /** Removes the reminder with this uid. */
    public void delete(long reminderUid) {
        // An unknown uid deletes nothing.
        getWritableDatabase().delete("reminders", "uid = ?", new String[]{String.valueOf(reminderUid)});
    }

    /** Adds a playlist login. */
    public void save(ConnectionInfoModel m) {
        // uid is left out so SQLite assigns the next one; the boolean fields are stored as 1 or 0.
        ContentValues v = new ContentValues();
        v.put("friendly_name", m.getFriendly_name());
        v.put("domain_url", m.getDomain_url());
        v.put("username", m.getUsername());
        v.put("password", m.getPassword());
        v.put("type", m.getType());
        v.put("epg_mode", m.getEpg_mode());
        v.put("epg_offset", m.getEpg_offset());
        v.put("group_channel_numbering", m.getGroup_channel_numbering());
        v.put("online", m.isOnline());
        v.put("expire_date", m.getExpire_date());
        v.put("one_stream", m.isOneStream());
        v.put("xstream_time_zone", m.getXstreamTimeZone());
        v.put("one_stream_token", m.getOneStreamToken());
        v.put("is_default_login_profile", m.isIs_default_login_profile());
        v.put("codelogindata", m.getCodelogindata());
        // Each call adds a new row; findConnectionId looks up a saved one by name and URL.
        getWritableDatabase().insert("connections", null, v);
    }

    /** Sets whether the connection is the default login profile. */
    public void updateConnection(ConnectionInfoModel connection, boolean isDefaultProfile) {
        // Only this connection's flag changes; other rows keep theirs.
        getWritableDatabase().execSQL("UPDATE connections SET is_default_login_profile = ? WHERE uid = ?",
                new Object[]{isDefaultProfile ? 1 : 0, connection.getUid()});
    }

    /** The uid of the connection with this name and URL, or -1. */
    public int findConnectionId(String friendlyName, String url) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT uid FROM connections WHERE friendly_name = ? AND domain_url = ?",
                new String[]{friendlyName, url})) {
            // With several matches, moveToFirst takes the first row SQLite returns; with none, the
            // result is -1.
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    /** Adds the account (user info) row of a connection. */
    public void insertUserInfo(XstreamUserInfoModel userInfo) {
        ContentValues v = new ContentValues();
        // Each field of the object's Gson tree becomes the column of the same name, so the JSON
        // field names must match user_info columns. By Gson's default, null fields are left out of
        // the tree, so their columns stay NULL.
        for (Map.Entry<String, JsonElement> field : new Gson().toJsonTree(userInfo).getAsJsonObject().entrySet()) {
            v.put(field.getKey(), field.getValue().getAsString());
        }
        getWritableDatabase().insert("user_info", null, v);
    }
}
