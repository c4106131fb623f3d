/*
 * Robolectric tests for the movie, series and episode grid. Each test writes connection, vod or
 * series rows straight into the app database with raw SQL, starts MovieSeriesActivity with a
 * connection and a media type, and waits until the list fragment's RecyclerView holds the expected
 * number of cards. Helpers then read card texts, long-press a card to open the adapter's popup
 * menu (reached by reflection) and click a menu row by its label. Results are checked through the
 * next started intent, the favourite column, EventBus events, a stub server's cloud favourites,
 * and view visibility or scale. The EventBus is cleared after every test.
 */
package com.ixsalin.iptv.android;

import static com.ixsalin.iptv.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.crypto.plus.player.R;
import com.ixsalin.iptv.android.activities.MovieSeriesActivity;
import com.ixsalin.iptv.android.activities.NetflixMovieSeriesDetailActivity;
import com.ixsalin.iptv.android.activities.RemainderTVActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.MovieSeriesListFragment;
import com.ixsalin.iptv.android.fragments.NetflixMovieSeriesDetailFragment;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.SeriesInfoModel;
import com.ixsalin.iptv.android.models.VodModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.nn.lpop.FavouriteChangedEvent;
import io.nn.lpop.VodSeriesListAdapter;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MovieSeriesGridTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Database singleton for the application. Tests write rows before calling start() so the rows
     * exist when the grid loads.
     */
    private final AppDatabase db = AppDatabase.getInstance(app);
    /**
     * Incremented by onFavouriteChanged. It only grows while this instance is registered on the
     * EventBus, and only the favourite test registers it.
     */
    private int favouriteEvents;

    /**
     * Inserts one connection with user joe and password pw, then returns the first stored
     * connection. A test must therefore call this at most once for the returned row to be the one
     * just added. The url, user and password reappear in the expected stream URLs.
     */
    private ConnectionInfoModel connection(String url) {
        db.getWritableDatabase().execSQL("INSERT INTO connections (friendly_name, domain_url, username, password)"
                + " VALUES ('Home', ?, 'joe', 'pw')", new Object[]{url});
        return db.getAllConnections().get(0);
    }

    /** Movies: stream id, name, num, category, icon, added (epoch s), locked, favourite. */
    private void movie(String id, String name, int num, String icon, String added, int locked, int favourite) {
        db.getWritableDatabase().execSQL("INSERT INTO vod VALUES (1, ?, ?, ?, '', 'Action', ?, ?, 'mp4', ?, ?)",
                new Object[]{id, name, num, icon, added, locked, favourite});
    }

    /**
     * Only Integer values are stored as ints; any other value is cast to String, so passing
     * another type throws ClassCastException. commit() writes synchronously, so the value is in
     * place before the activity or a search reads it.
     */
    private void prefs(String key, Object value) {
        if (value instanceof Integer) {
            app.getSharedPreferences("app_settings", 0).edit().putInt(key, (Integer) value).commit();
        } else {
            app.getSharedPreferences("app_settings", 0).edit().putString(key, (String) value).commit();
        }
    }

    /**
     * setup() drives the activity through create, start and resume. The wait then holds until the
     * grid has exactly cards attached children, so cards must match the number of rows the media
     * type loads.
     */
    private MovieSeriesActivity start(ConnectionInfoModel conn, String mediaType, int cards) {
        Intent intent = new Intent(app, MovieSeriesActivity.class).putExtra("connectionInfoModel", conn)
                .putExtra("media_type", mediaType).putExtra("poster_image", "");
        MovieSeriesActivity activity = Robolectric.buildActivity(MovieSeriesActivity.class, intent).setup().get();
        waitFor(() -> grid(activity).getChildCount() == cards);
        return activity;
    }

    /** Saves movies 101, 102, ... (the first locked when lockFirst) and opens the movie grid. */
    private MovieSeriesActivity movieGrid(boolean lockFirst, String... names) {
        // Adds a connection on every call, so a test that uses movieGrid must not call
        // connection() itself.
        ConnectionInfoModel conn = connection("http://127.0.0.1:9");
        for (int i = 0; i < names.length; i++) {
            // Example: names Alpha and Beta give stream ids 101 and 102 with num 1 and 2, the same
            // added time and no favourite. Only 101 is locked, and only when lockFirst is true.
            movie(String.valueOf(101 + i), names[i], i + 1, "", "1700000000", lockFirst && i == 0 ? 1 : 0, 0);
        }
        return start(conn, "movie", names.length);
    }

    private static MovieSeriesListFragment fragment(MovieSeriesActivity activity) {
        // Assumes the list fragment is the first fragment the activity's manager holds.
        return (MovieSeriesListFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    private static RecyclerView grid(MovieSeriesActivity activity) {
        return fragment(activity).recyclerView;
    }

    private static List<String> titles(MovieSeriesActivity activity) {
        // Waiting for a finished layout makes the attached children reflect the latest filter or
        // sort before their names are read. Only attached children are counted.
        waitFor(() -> !grid(activity).isLayoutRequested());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid(activity).getChildCount(); i++) {
            names.add(text(grid(activity).getChildAt(i), R.id.text_name));
        }
        return names;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private static PopupWindow popup(MovieSeriesActivity activity) throws Exception {
        // The adapter keeps its menu in a private field, so reading it by reflection breaks if
        // that field is renamed.
        Field f = VodSeriesListAdapter.class.getDeclaredField("popupWindow");
        f.setAccessible(true);
        return (PopupWindow) f.get(fragment(activity).adapter);
    }

    /** Long-presses card i and returns the labels of the menu it opens. */
    private static List<String> menu(MovieSeriesActivity activity, int i) throws Exception {
        grid(activity).getChildAt(i).performLongClick();
        // The lambda cannot throw checked exceptions, so reflection failures are rethrown as
        // AssertionError. The wait ends only once the popup is showing and its row list has
        // children.
        waitFor(() -> {
            try {
                PopupWindow p = popup(activity);
                return p != null && p.isShowing() && rows(p).getChildCount() > 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Labels are collected in display order, so callers can compare whole lists.
        List<String> labels = new ArrayList<>();
        for (int r = 0; r < rows(popup(activity)).getChildCount(); r++) {
            labels.add(((TextView) rows(popup(activity)).getChildAt(r)).getText().toString());
        }
        return labels;
    }

    private static RecyclerView rows(PopupWindow popup) {
        return popup.getContentView().findViewById(R.id.recycler_popup);
    }

    /**
     * Clicking a matching row must also dismiss the popup, which the assertion checks right after
     * the click. A label with no row fails the test instead of doing nothing.
     */
    private static void choose(MovieSeriesActivity activity, String label) throws Exception {
        RecyclerView rows = rows(popup(activity));
        for (int r = 0; r < rows.getChildCount(); r++) {
            if (((TextView) rows.getChildAt(r)).getText().toString().equals(label)) {
                rows.getChildAt(r).performClick();
                assertFalse(popup(activity).isShowing());
                return;
            }
        }
        throw new AssertionError("no menu entry " + label);
    }

    private long favourite(String table, String idColumn, String id) {
        // longForQuery returns the first column of the first row. Table and column names are
        // concatenated into the SQL because query parameters only bind values.
        return DatabaseUtils.longForQuery(db.getReadableDatabase(), "SELECT favourite FROM " + table + " WHERE "
                + idColumn + " = ?", new String[]{id});
    }

    @After
    public void clearEventBus() throws ReflectiveOperationException {
        // Clears the EventBus after each test so subscriptions and state do not carry into the
        // next test.
        TestSupport.clearEventBus();
    }

    @Subscribe
    public void onFavouriteChanged(FavouriteChangedEvent event) {
        // Counts each FavouriteChangedEvent delivered while this test instance is registered.
        favouriteEvents++;
    }

    @Test
    public void movieGridShowsSavedMoviesScalesTheFocusedCardAndOpensTheDetail() {
        ConnectionInfoModel conn = connection("http://127.0.0.1:9");
        // Alpha is a favourite, unlocked and has an empty icon; Beta is locked and has a null
        // icon. The asserts expect the star and lock icons to follow those two flags, and Alpha's
        // empty icon to show the cover_vod placeholder.
        movie("101", "Alpha", 1, "", "1700000000", 0, 1);
        movie("102", "Beta", 2, null, "1700000000", 1, 0);
        MovieSeriesActivity activity = start(conn, "movie", 2);

        View alpha = grid(activity).getChildAt(0), beta = grid(activity).getChildAt(1);
        assertEquals(Arrays.asList("Alpha", "Beta"), titles(activity));
        assertEquals("Action", text(alpha, R.id.text_description));
        assertEquals(View.VISIBLE, alpha.findViewById(R.id.img_favourite).getVisibility());
        assertEquals(View.GONE, alpha.findViewById(R.id.img_lock).getVisibility());
        assertEquals(View.GONE, beta.findViewById(R.id.img_favourite).getVisibility());
        assertEquals(View.VISIBLE, beta.findViewById(R.id.img_lock).getVisibility());
        assertEquals(R.drawable.cover_vod,
                shadowOf(((ImageView) alpha.findViewById(R.id.media_image)).getDrawable()).getCreatedFromResId());

        // The focus listeners are called directly instead of moving real focus. Only beta's
        // listener runs next, yet alpha is expected back at 1.0, so focusing one card must reset
        // the card that was scaled before.
        alpha.getOnFocusChangeListener().onFocusChange(alpha, true);
        assertEquals(1.16f, alpha.getScaleX(), 0.001f);
        beta.getOnFocusChangeListener().onFocusChange(beta, true);
        assertEquals(1.0f, alpha.getScaleY(), 0.001f);
        assertEquals(1.16f, beta.getScaleY(), 0.001f);

        // A plain click opens the detail activity with the clicked VodModel under baseModel.
        beta.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(NetflixMovieSeriesDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Beta", ((VodModel) detail.getParcelableExtra("baseModel")).getName());
    }

    @Test
    public void searchKeepsNamesHoldingTheTextIgnoringCaseAndEmptyRestoresAll() {
        MovieSeriesActivity activity = movieGrid(false, "Batman", "Up", "Superman");
        EditText search = fragment(activity).search;

        // MAN matches Batman and Superman regardless of case, but not Up.
        search.setText("MAN");
        assertEquals(Arrays.asList("Batman", "Superman"), titles(activity));
        search.setText("xyz");
        // No name matches, so the adapter count is checked because there are no cards to read.
        assertEquals(0, fragment(activity).adapter.getItemCount());
        search.setText("");
        assertEquals(Arrays.asList("Batman", "Up", "Superman"), titles(activity));
    }

    @Test
    public void emptySearchSortsMoviesAndSeriesByTheSavedMode() {
        ConnectionInfoModel conn = connection("http://127.0.0.1:9");
        // Num and added time both rise in the order Alpha, Gamma, beta, and the names differ in
        // case. Expected orders for modes 1 to 4 are: that rising order, its reverse, names A to Z
        // ignoring case, and names Z to A ignoring case.
        movie("101", "beta", 3, "", "1800000000", 0, 0);
        movie("102", "Alpha", 1, "", "1600000000", 0, 0);
        movie("103", "Gamma", 2, "", "1700000000", 0, 0);
        MovieSeriesActivity activity = start(conn, "movie", 3);
        List<List<String>> expected = Arrays.asList(Arrays.asList("Alpha", "Gamma", "beta"),
                Arrays.asList("beta", "Gamma", "Alpha"), Arrays.asList("Alpha", "beta", "Gamma"),
                Arrays.asList("Gamma", "beta", "Alpha"));
        // Modes are set from 4 down to 1, and expected.get(mode - 1) picks that mode's order.
        for (int mode = 4; mode >= 1; mode--) {
            prefs("vod_sort_mode", mode);
            // Setting empty search text reruns the filter, which applies the sort mode just saved.
            fragment(activity).search.setText("");
            assertEquals("mode " + mode, expected.get(mode - 1), titles(activity));
        }

        // Old has num 1 and an earlier added time; New has num 2 and a later one. Series mode 2 is
        // expected to put New first, the same descending order as movie mode 2.
        db.getWritableDatabase().execSQL("INSERT INTO series VALUES (1, '7', 'Old', 1, '', 'Drama', '', '1500000000', 0, 0)");
        db.getWritableDatabase().execSQL("INSERT INTO series VALUES (1, '8', 'New', 2, '', 'Drama', '', '1900000000', 0, 0)");
        prefs("series_sort_mode", 2);
        MovieSeriesActivity series = start(conn, "series", 2);
        assertEquals(Arrays.asList("New", "Old"), titles(series));
    }

    @Test
    public void longPressOffersTheOtherExternalPlayersAndPlaysWithTheChosenPackage() throws Exception {
        // Two external player packages are stored and the second becomes the saved movie player.
        // The menu is then expected to list only the other package, between the fixed entries and
        // Close.
        db.getWritableDatabase().execSQL("INSERT INTO external_players VALUES ('org.videolan.vlc')");
        db.getWritableDatabase().execSQL("INSERT INTO external_players VALUES ('com.mxtech.videoplayer.ad')");
        prefs("vod_player", "com.mxtech.videoplayer.ad");
        MovieSeriesActivity activity = movieGrid(false, "Alpha");

        assertEquals(Arrays.asList("Play", "Movie Info", "Add to Favourites", "org.videolan.vlc", "Close"),
                menu(activity, 0));
        choose(activity, "org.videolan.vlc");
        Intent vlc = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, vlc.getAction());
        assertEquals("org.videolan.vlc", vlc.getPackage());
        assertEquals("http://127.0.0.1:9/movie/joe/pw/101.mp4", vlc.getDataString());

        menu(activity, 0);
        // Play uses the saved player package.
        choose(activity, "Play");
        assertEquals("com.mxtech.videoplayer.ad", shadowOf(activity).getNextStartedActivity().getPackage());
        menu(activity, 0);
        choose(activity, "Close");
        // Close starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void favouriteAddAndRemoveReachTheDatabaseTheBusAndTheCloud() throws Exception {
        StubServer stub = new StubServer(0);
        try {
            // The remote config turns cloud favourites on and points their URL at the stub server.
            MyApplication.getInstance().getPrefManager().saveRemoteConfig("{\"about_name\":\"IPTV\",\"cloud_recent_fav\":\"true\","
                    + "\"cloud_recent_fav_url\":\"" + stub.url() + "/cloud/favourite\"}");
            // The connection uses the stub's URL, so the cloud key below embeds it.
            ConnectionInfoModel conn = connection(stub.url());
            movie("101", "Alpha", 1, "", "1700000000", 0, 0);
            db.getWritableDatabase().execSQL("INSERT INTO series VALUES (1, '7', 'Show', 1, '', 'Drama', '', '1', 0, 0)");
            // Registering before the first action lets the counter see the add event.
            EventBus.getDefault().register(this);
            MovieSeriesActivity activity = start(conn, "movie", 1);

            menu(activity, 0);
            choose(activity, "Add to Favourites");
            // Key format: user@domain, then the media type, then favorite_ followed by the stream
            // id.
            String key = "joe@" + stub.url() + " movie favorite_101";
            // The stub's favourite list is polled until it holds the key. The database row, the
            // single bus event and the star are checked only after that.
            waitFor(() -> stub.cloud.favourites.contains(key));
            assertEquals(1, favourite("vod", "stream_id", "101"));
            assertEquals(1, favouriteEvents);
            assertEquals(View.VISIBLE, grid(activity).getChildAt(0).findViewById(R.id.img_favourite).getVisibility());

            assertTrue(menu(activity, 0).contains("Remove from Favourites"));
            choose(activity, "Remove from Favourites");
            // Removal is checked by waiting until the stub holds no favourites and the single
            // card's star is hidden again.
            waitFor(() -> stub.cloud.favourites.isEmpty() && grid(activity).getChildCount() == 1
                    && grid(activity).getChildAt(0).findViewById(R.id.img_favourite).getVisibility() == View.GONE);
            assertEquals(0, favourite("vod", "stream_id", "101"));

            MovieSeriesActivity series = start(conn, "series", 1);
            // The series menu has no Play or external player entries, and its info entry is
            // labelled Series Info.
            assertEquals(Arrays.asList("Series Info", "Add to Favourites", "Close"), menu(series, 0));
            choose(series, "Add to Favourites");
            waitFor(() -> stub.cloud.favourites.contains("joe@" + stub.url() + " series favorite_7"));
            assertEquals(1, favourite("series", "series_id", "7"));
        } finally {
            // Runs even when an assertion fails, so the subscriber and the stub server never
            // outlive the test.
            EventBus.getDefault().unregister(this);
            stub.stop();
        }
    }

    @Test
    public void aFavouriteAddedOnTheDetailScreenShowsItsStarOnTheGrid() {
        ConnectionInfoModel conn = connection("http://127.0.0.1:9");
        // Same layout as movie(), but the fifth value is '5', which the grid is expected to pass
        // on as categoryId.
        db.getWritableDatabase().execSQL("INSERT INTO vod VALUES (1, '101', 'Alpha', 1, '5', 'Action', '', '1', 'mp4', 0, 0)");
        MovieSeriesActivity activity = start(conn, "movie", 1);
        grid(activity).getChildAt(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("5", opened.getStringExtra("categoryId"));
        // Builds the detail activity from the intent the grid produced, as the system would.
        NetflixMovieSeriesDetailActivity detail = Robolectric.buildActivity(NetflixMovieSeriesDetailActivity.class, opened).setup().get();
        detail.findViewById(R.id.cl_btn_add_favourite).performClick();
        // The grid is expected to show the star without being restarted.
        waitFor(() -> grid(activity).getChildAt(0).findViewById(R.id.img_favourite).getVisibility() == View.VISIBLE);
    }

    @Test
    public void movieInfoOpensTheDetailOfThatMovie() throws Exception {
        MovieSeriesActivity activity = movieGrid(false, "Alpha", "Beta");
        menu(activity, 1);
        choose(activity, "Movie Info");
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(NetflixMovieSeriesDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("102", ((VodModel) detail.getParcelableExtra("baseModel")).getStream_id());
    }

    @Test
    public void playingALockedItemAsksForThePinOnlyWhileParentalControlIsOn() throws Exception {
        // Locked is stream 101 and locked; Open is stream 102 and unlocked.
        MovieSeriesActivity activity = movieGrid(true, "Locked", "Open");

        // Playing the unlocked item starts RemainderTVActivity directly, with no PIN dialog.
        menu(activity, 1);
        choose(activity, "Play");
        assertEquals(RemainderTVActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Each PIN is typed into the dialog's EditText and confirmed, and idling the main looper
        // runs work posted by the button. Across the two attempts, exactly one activity must
        // start: the next intent holds 101's URL and no intent follows it.
        for (String pin : new String[]{"1234", "0000"}) {
            menu(activity, 0);
            choose(activity, "Play");
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            ((EditText) shadowOf(dialog).getView()).setText(pin);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        Intent played = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://127.0.0.1:9/movie/joe/pw/101.mp4", played.getStringExtra("media_url"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With parental control turned off in the remote config, the locked item must play without
        // asking.
        MyApplication.getInstance().getPrefManager().saveRemoteConfig("{\"parental_control\":\"false\"}");
        menu(activity, 0);
        choose(activity, "Play");
        // A newly opened PIN dialog would be the latest one and showing. The latest dialog is
        // therefore expected to be the one left from the PIN loop.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("http://127.0.0.1:9/movie/joe/pw/101.mp4",
                shadowOf(activity).getNextStartedActivity().getStringExtra("media_url"));
    }

    @Test
    public void episodesShowSeasonWatchedMarkAndFallBackToTheDetailPosterThenPlay() throws Exception {
        ConnectionInfoModel conn = connection("http://127.0.0.1:9");
        SeriesInfoModel info = new SeriesInfoModel();
        // Each row holds an episode id, an image and a watched flag. Episode 501 has a null image
        // and is unwatched; 502 has an empty image and is watched.
        String[][] rows = {{"501", null, "false"}, {"502", "", "true"}};
        for (String[] row : rows) {
            SeriesInfoModel.Episodes episode = new SeriesInfoModel.Episodes();
            episode.setId(row[0]);
            episode.setSeason("1");
            episode.setTitle("Episode " + row[0]);
            episode.setMovie_image(row[1]);
            episode.setContainer_extension("mkv");
            episode.setWatched(Boolean.parseBoolean(row[2]));
            info.getEpisodesList().add(episode);
        }
        // Episodes are read from the application-wide SeriesInfoModel, not from the database.
        MyApplication.getInstance().setSeriesInfoModel(info);
        NetflixMovieSeriesDetailFragment.lastPosterUrl = "http://127.0.0.1:9/poster.jpg";
        MovieSeriesActivity activity = start(conn, "episodes", 2);

        View first = grid(activity).getChildAt(0), second = grid(activity).getChildAt(1);
        // Episode cards show the season as their description and a watched mark only for watched
        // episodes.
        assertEquals("Season 1", text(first, R.id.text_description));
        assertEquals(View.VISIBLE, first.findViewById(R.id.rl_bottomview).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.flwatched).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.flwatched).getVisibility());
        // Glide stores its request on the view under this tag. A tag text naming the poster URL as
        // the model shows that 501, whose image is null, loads the detail poster, while 502's
        // empty image is expected to keep the cover_vod placeholder.
        assertTrue(String.valueOf(first.findViewById(R.id.media_image)
                .getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)).contains("[model=http://127.0.0.1:9/poster.jpg,"));
        assertEquals(R.drawable.cover_vod,
                shadowOf(((ImageView) second.findViewById(R.id.media_image)).getDrawable()).getCreatedFromResId());

        // The episode menu offers only Play and Close.
        assertEquals(Arrays.asList("Play", "Close"), menu(activity, 0));
        choose(activity, "Close");
        // A plain click on an episode plays it: the URL uses the series path and the episode's
        // container extension, giving /series/joe/pw/502.mkv.
        second.performClick();
        assertEquals("http://127.0.0.1:9/series/joe/pw/502.mkv",
                shadowOf(activity).getNextStartedActivity().getStringExtra("media_url"));
    }
}
