/*
 * Robolectric tests of the watch-history screen, which shows recently watched movies and series of
 * one connection in two rows. open inserts a connection at a given domain URL, three movies, one
 * series and three recent rows. It then starts UniversalSearchHistoryLiveActivity in
 * universal_history mode and waits until both rows are bound. The popup helpers long-press a card,
 * read the adapter's popupWindow and click a labelled row; count checks what an action did to the
 * database. The favourite test points cloud sync at a StubServer and counts FavouriteChangedEvent
 * posts through this object on the EventBus.
 */
package com.ixsalin.iptv.android;

import static com.ixsalin.iptv.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.crypto.plus.player.R;
import com.ixsalin.iptv.android.activities.NetflixMovieSeriesDetailActivity;
import com.ixsalin.iptv.android.activities.UniversalSearchHistoryLiveActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.SeriesModel;
import com.ixsalin.iptv.android.models.VodModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.nn.lpop.FavouriteChangedEvent;
import stubs.StubServer;

/** The watch-history screen: recent movies (VodSeriesListAdapter4) and series (VodSeriesListAdapter5). */
@RunWith(RobolectricTestRunner.class)
public class HistoryScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same database the activity reads; tests write fixture rows through it and count rows
     * after each action.
     */
    private final AppDatabase db = AppDatabase.getInstance(app);
    private int events;

    /**
     * Empties every table open writes to, so a second open in the same test starts again from one
     * connection and the same three movies. Only the favourite test calls it, between its two
     * halves.
     */
    private void clearTables() {
        for (String table : new String[]{"connections", "vod", "series", "recent", "external_players"}) {
            db.getWritableDatabase().execSQL("DELETE FROM " + table);
        }
    }

    @After
    public void clearEventBus() throws ReflectiveOperationException {
        TestSupport.clearEventBus();
    }

    @Subscribe
    public void onFavouriteChanged(FavouriteChangedEvent event) {
        events++;
    }

    /** Alpha (watched first) and Beta (a favourite, watched last) are recent, Gamma not; series Saga is recent. */
    private UniversalSearchHistoryLiveActivity open(String domainUrl) {
        // The domain URL is a parameter because stream URLs and the cloud user key are built from
        // it; the favourite test passes the stub's URL.
        db.getWritableDatabase().execSQL("INSERT INTO connections (friendly_name, domain_url, username, password)"
                + " VALUES ('Home', ?, 'joe', 'pw')", new Object[]{domainUrl});
        // Reads back the connection to get its assigned uid. Leftover connections would make
        // get(0) return a stale one, which is why clearTables runs before a second open.
        long uid = db.getAllConnections().get(0).getUid();
        String vod = "INSERT INTO vod (connection_id, stream_id, name, num, category_name, container_extension, favourite)"
                + " VALUES (?, ?, ?, ?, 'Drama', 'mp4', ?)";
        db.getWritableDatabase().execSQL(vod, new Object[]{uid, "101", "Alpha", 1, 0});
        db.getWritableDatabase().execSQL(vod, new Object[]{uid, "102", "Beta", 2, 1});
        db.getWritableDatabase().execSQL(vod, new Object[]{uid, "103", "Gamma", 3, 0});
        db.getWritableDatabase().execSQL("INSERT INTO series (connection_id, series_id, name, num, category_name)"
                + " VALUES (?, '201', 'Saga', 1, 'Crime')", new Object[]{uid});
        // Each recent row holds connection id, stream id, stream type and a number; movies are
        // expected highest number first. Gamma has no recent row, so it never shows.
        String recent = "INSERT INTO recent VALUES (?, ?, ?, ?)";
        db.getWritableDatabase().execSQL(recent, new Object[]{uid, "101", "movie", 100});
        db.getWritableDatabase().execSQL(recent, new Object[]{uid, "102", "movie", 200});
        db.getWritableDatabase().execSQL(recent, new Object[]{uid, "201", "series", 150});
        Intent intent = new Intent(app, UniversalSearchHistoryLiveActivity.class)
                .putExtra("connectionInfoModel", db.getAllConnections().get(0))
                .putExtra("media_type", "universal_history");
        UniversalSearchHistoryLiveActivity activity =
                Robolectric.buildActivity(UniversalSearchHistoryLiveActivity.class, intent).setup().get();
        // Waits until both rows are bound: two movies and one series.
        waitFor(() -> activity.movieList.getChildCount() == 2 && activity.seriesList.getChildCount() == 1);
        return activity;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.text_name));
        }
        return names;
    }

    /** Long-presses the card, waits for its popup and returns the popup's rows. */
    private static RecyclerView longPress(View card, java.util.function.Supplier<PopupWindow> popup) {
        card.performLongClick();
        waitFor(() -> popup.get() != null && popup.get().isShowing()
                && ((RecyclerView) popup.get().getContentView().findViewById(R.id.recycler_popup)).getChildCount() > 0);
        return popup.get().getContentView().findViewById(R.id.recycler_popup);
    }

    /**
     * Clicks the first row whose text_popup equals the label, and fails with a clear message when
     * no row matches.
     */
    private static void choose(RecyclerView rows, String label) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (text(rows.getChildAt(i), R.id.text_popup).equals(label)) {
                rows.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError(label + " not in the popup");
    }

    /**
     * Movie positions follow the screen order, so 0 is Beta and 1 is Alpha.
     */
    private RecyclerView moviePopup(UniversalSearchHistoryLiveActivity activity, int position) {
        return longPress(activity.movieList.getChildAt(position), () -> activity.movieAdapter.popupWindow);
    }

    private RecyclerView seriesPopup(UniversalSearchHistoryLiveActivity activity) {
        return longPress(activity.seriesList.getChildAt(0), () -> activity.seriesAdapter.popupWindow);
    }

    /**
     * where holds the table and its WHERE clause. For example, count("recent WHERE stream_id = ?",
     * "101") runs SELECT COUNT(*) FROM recent WHERE stream_id = ? with "101". Arguments are turned
     * into strings because longForQuery takes String selection arguments.
     */
    private long count(String where, Object... args) {
        String[] values = Arrays.stream(args).map(String::valueOf).toArray(String[]::new);
        return DatabaseUtils.longForQuery(db.getReadableDatabase(), "SELECT COUNT(*) FROM " + where, values);
    }

    @Test
    public void showsRecentMoviesAndSeriesAndClickOpensTheDetail() {
        UniversalSearchHistoryLiveActivity activity = open("http://127.0.0.1:9");
        // Beta's recent number 200 is above Alpha's 100, so Beta comes first.
        assertEquals(Arrays.asList("Beta", "Alpha"), names(activity.movieList));
        View beta = activity.movieList.getChildAt(0);
        assertEquals("Drama", text(beta, R.id.text_description));
        // Only Beta was inserted with favourite 1.
        assertEquals(View.VISIBLE, beta.findViewById(R.id.img_favourite).getVisibility());
        assertEquals(View.GONE, activity.movieList.getChildAt(1).findViewById(R.id.img_favourite).getVisibility());
        View saga = activity.seriesList.getChildAt(0);
        assertEquals("Saga", text(saga, R.id.text_name));
        assertEquals("Crime", text(saga, R.id.text_description));

        // A plain click opens the detail screen with the clicked VodModel as baseModel.
        beta.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(NetflixMovieSeriesDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Beta", ((VodModel) detail.getParcelableExtra("baseModel")).getName());
    }

    @Test
    public void removeFromRecentLeavesDatabaseAndScreen() {
        UniversalSearchHistoryLiveActivity activity = open("http://127.0.0.1:9");
        // Position 1 is Alpha. Removing it must delete its recent row and drop its card, leaving
        // Beta.
        choose(moviePopup(activity, 1), "Remove from Recent");
        waitFor(() -> activity.movieList.getChildCount() == 1);
        assertEquals(Arrays.asList("Beta"), names(activity.movieList));
        assertEquals(0, count("recent WHERE stream_id = ?", "101"));

        choose(seriesPopup(activity), "Remove from Recent");
        waitFor(() -> activity.seriesList.getChildCount() == 0);
        // The series removal clears the one series row and leaves Beta's movie row, so each
        // removal touches only its own entry.
        assertEquals(0, count("recent WHERE stream_type = ?", "series"));
        assertEquals(1, count("recent WHERE stream_type = ?", "movie"));
        assertFalse(activity.seriesAdapter.popupWindow.isShowing());
    }

    @Test
    public void favouriteChangesDatabaseIconAndSyncsOnlyWhenCloudIsOn() throws Exception {
        StubServer stub = new StubServer(0);
        EventBus.getDefault().register(this);
        try {
            // The shipped config has cloud sync off: the change stays local.
            UniversalSearchHistoryLiveActivity local = open(stub.url());
            choose(moviePopup(local, 1), "Add to Favourites");
            View alpha = local.movieList.getChildAt(1);
            waitFor(() -> alpha.findViewById(R.id.img_favourite).getVisibility() == View.VISIBLE);
            assertEquals(1, count("vod WHERE stream_id = ? AND favourite = 1", "101"));
            // A request that should never come cannot be waited for, so the test sleeps briefly to
            // let a wrongly sent request arrive before checking that the stub received nothing.
            Thread.sleep(200);
            assertTrue(stub.received.isEmpty());
            clearTables();

            // From here the config enables cloud sync to the stub's favourite URL for the second
            // activity.
            MyApplication.getInstance().getPrefManager().saveRemoteConfig("{\"about_name\":\"IPTV\",\"cloud_recent_fav\":\"true\","
                    + "\"cloud_recent_fav_url\":\"" + stub.url() + "/cloud/favourite\"}");
            UniversalSearchHistoryLiveActivity activity = open(stub.url());
            // The cloud user is username@domain_url; the stub URL is the domain here, so the movie
            // key reads joe@ + stub URL + movie + favorite_101.
            String user = "joe@" + stub.url();
            choose(moviePopup(activity, 1), "Add to Favourites");
            waitFor(() -> stub.cloud.favourites.contains(user + " movie favorite_101"));
            // Position 0 is Beta, a favourite from the inserts, so its menu offers removal. The
            // stub then holds two requests, the add and this delete, and the second carries
            // reqtype del.
            choose(moviePopup(activity, 0), "Remove from Favourites");
            View beta = activity.movieList.getChildAt(0);
            waitFor(() -> beta.findViewById(R.id.img_favourite).getVisibility() == View.GONE
                    && stub.received.size() == 2);
            assertEquals(0, count("vod WHERE stream_id = ? AND favourite = 1", "102"));
            assertEquals("del", stub.received.get(1).get("reqtype"));

            // The series favourite is written to the series table and synced with type series and
            // favorite_201.
            choose(seriesPopup(activity), "Add to Favourites");
            waitFor(() -> stub.cloud.favourites.contains(user + " series favorite_201"));
            assertEquals(1, count("series WHERE series_id = ? AND favourite = 1", "201"));
            assertEquals(View.VISIBLE, activity.seriesList.getChildAt(0).findViewById(R.id.img_favourite).getVisibility());
            assertEquals(1, events); // the series list posts the event, the movie list does not
            // Reopening the series popup shows its second row switched to the removal label, so
            // the popup reflects the new favourite state.
            assertEquals("Remove from Favourites", text(seriesPopup(activity).getChildAt(1), R.id.text_popup));
        } finally {
            EventBus.getDefault().unregister(this);
            stub.stop();
        }
    }

    @Test
    public void infoOpensTheDetailOfTheChosenItem() {
        UniversalSearchHistoryLiveActivity activity = open("http://127.0.0.1:9");
        // Alpha sits at position 1. Movie Info passes its VodModel, and Series Info passes the
        // SeriesModel.
        choose(moviePopup(activity, 1), "Movie Info");
        Intent movie = shadowOf(activity).getNextStartedActivity();
        assertEquals(NetflixMovieSeriesDetailActivity.class.getName(), movie.getComponent().getClassName());
        assertEquals("Alpha", ((VodModel) movie.getParcelableExtra("baseModel")).getName());

        choose(seriesPopup(activity), "Series Info");
        BaseModel series = shadowOf(activity).getNextStartedActivity().getParcelableExtra("baseModel");
        assertEquals("201", ((SeriesModel) series).getSeries_id());
    }

    @Test
    public void playsWithTheChosenExternalPackageOrThePreferredPlayer() {
        // Two external players are stored, and vod_player names the second as preferred. The
        // preference is committed synchronously before the activity starts.
        db.getWritableDatabase().execSQL("INSERT INTO external_players VALUES ('org.videolan.vlc')");
        db.getWritableDatabase().execSQL("INSERT INTO external_players VALUES ('com.mxtech.videoplayer')");
        app.getSharedPreferences("app_settings", 0).edit().putString("vod_player", "com.mxtech.videoplayer").commit();
        UniversalSearchHistoryLiveActivity activity = open("http://127.0.0.1:9");
        RecyclerView rows = moviePopup(activity, 1);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            labels.add(text(rows.getChildAt(i), R.id.text_popup));
        }
        // No cast session: no cast entry; the preferred player is "Play", not listed again.
        assertEquals(Arrays.asList("Play", "Movie Info", "Add to Favourites", "Remove from Recent",
                "org.videolan.vlc", "Close"), labels);

        // Choosing a listed package launches ACTION_VIEW with that package. The data is the stream
        // URL built from domain, user, password, stream id and mp4 extension, and the popup then
        // closes.
        choose(rows, "org.videolan.vlc");
        Intent vlc = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, vlc.getAction());
        assertEquals("org.videolan.vlc", vlc.getPackage());
        assertEquals("http://127.0.0.1:9/movie/joe/pw/101.mp4", vlc.getDataString());
        assertFalse(activity.movieAdapter.popupWindow.isShowing());

        // Play uses the package named by vod_player.
        choose(moviePopup(activity, 0), "Play");
        assertEquals("com.mxtech.videoplayer", shadowOf(activity).getNextStartedActivity().getPackage());

        // Close starts nothing and dismisses the popup.
        choose(moviePopup(activity, 0), "Close");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.movieAdapter.popupWindow.isShowing());
    }
}
