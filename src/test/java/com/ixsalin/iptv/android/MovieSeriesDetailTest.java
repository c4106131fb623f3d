/*
 * Robolectric tests of NetflixMovieSeriesDetailActivity and its fragment for one movie and one
 * series, with a StubServer answering as the panel. setUp registers the account demo/secret on the
 * stub with canned vod and series info JSON, saves a connection pointing at the stub, and inserts
 * the matching vod and series rows. open passes the connection, the chosen model and category id 5
 * in the intent; openLoaded also waits until the progress bar is gone and the main layout shows.
 * Tests check the filled fields, the requests the stub received, started intents and toasts, the
 * favourite flow with its events and cloud sync, the header popup and D-pad focus. The stub and
 * the static isCasting flag are reset after each test.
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
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.crypto.plus.player.R;
import com.ixsalin.iptv.android.activities.CategoryListActivity;
import com.ixsalin.iptv.android.activities.DashBoardActivity;
import com.ixsalin.iptv.android.activities.MovieSeriesActivity;
import com.ixsalin.iptv.android.activities.NetflixMovieSeriesDetailActivity;
import com.ixsalin.iptv.android.activities.RemainderTVActivity;
import com.ixsalin.iptv.android.activities.SettingListActivity;
import com.ixsalin.iptv.android.activities.SettingsFragmentActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.NetflixMovieSeriesDetailFragment;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.nn.lpop.FavouriteEvent;
import io.nn.lpop.PopupLabels;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MovieSeriesDetailTest {
    /**
     * Canned get_vod_info answer for stream 101. Rating 7.6 appears on the star bar as 3.8.
     * duration_secs 5400 shows as 01:30:00, since 5400 / 3600 is 1 hour and the remaining 1800 s
     * make 30 minutes.
     */
    private static final String MOVIE = "{\"info\":{\"name\":\"The Long Night\",\"movie_image\":\"http://img/poster.jpg\","
            + "\"director\":\"Ada Stone\",\"releasedate\":\"2021-03-04\",\"genre\":\"Drama\",\"cast\":\"Lee Park\","
            + "\"plot\":\"A letter.\",\"rating\":\"7.6\",\"duration_secs\":5400,\"tmdb_id\":\"42\"}}";
    /**
     * Canned series answer. Seasons are listed out of order as 2, 1, 3, but episodes exist only
     * for season 1 (A, C) and season 2 (B, D). director is the literal string null, which the
     * screen shows as N/A.
     */
    private static final String SERIES = "{\"info\":{\"name\":\"Harbour\",\"director\":\"null\",\"cover\":\"http://img/c.jpg\"},"
            + "\"seasons\":[{\"season_number\":2,\"name\":\"Season 2\"},{\"season_number\":1,\"name\":\"Season 1\"},"
            + "{\"season_number\":3,\"name\":\"Season 3\"}],\"episodes\":{\"1\":[" + episode("91", 1, "A") + "," + episode("93", 1, "C")
            + "],\"2\":[" + episode("92", 2, "B") + "," + episode("94", 2, "D") + "]}}";

    /**
     * Builds one episode JSON object; every episode uses the mkv container, which ends the played
     * URL.
     */
    private static String episode(String id, int season, String title) {
        return "{\"id\":\"" + id + "\",\"season\":" + season + ",\"title\":\"" + title + "\",\"container_extension\":\"mkv\"}";
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer stub;
    private AppDatabase db;
    private ConnectionInfoModel connection;
    private NetflixMovieSeriesDetailActivity activity;

    @Before
    public void setUp() throws Exception {
        // The stub checks credentials against this map; only demo with secret is accepted, which
        // the refused-login test relies on.
        stub = new StubServer(0);
        stub.panel.accounts.put("demo", "secret");
        stub.panel.vodInfo.put("101", MOVIE);
        stub.panel.seriesInfo.put("201", SERIES);
        db = AppDatabase.getInstance(app);
        // Writes the connection with uid fixed at 1, so the vod and series rows below can name
        // connection_id 1 directly.
        saveConnection("secret");
        db.getWritableDatabase().execSQL("INSERT INTO vod (connection_id, stream_id, name, num, stream_icon, container_extension)"
                + " VALUES (1, '101', 'The Long Night', 1, 'http://img/icon.jpg', 'mp4')");
        db.getWritableDatabase().execSQL("INSERT INTO series (connection_id, series_id, name, num) VALUES (1, '201', 'Harbour', 1)");
    }

    @After
    public void tearDown() {
        stub.stop();
        // isCasting is static, so it is reset here; otherwise a test that sets it would block Play
        // in later tests of the same run.
        NetflixMovieSeriesDetailFragment.isCasting = false;
    }

    private void saveConnection(String password) {
        // Clears connections first so get(0) returns this connection; tests call it again to swap
        // the password.
        db.getWritableDatabase().execSQL("DELETE FROM connections");
        db.getWritableDatabase().execSQL("INSERT INTO connections (uid, friendly_name, domain_url, username, password)"
                + " VALUES (1, 'Home', ?, 'demo', ?)", new Object[]{stub.url(), password});
        connection = db.getAllConnections().get(0);
    }

    private NetflixMovieSeriesDetailFragment open(BaseModel model) {
        Intent intent = new Intent(app, NetflixMovieSeriesDetailActivity.class)
                .putExtra("connectionInfoModel", connection)
                .putExtra("baseModel", (Parcelable) model)
                .putExtra("categoryId", "5");
        activity = Robolectric.buildActivity(NetflixMovieSeriesDetailActivity.class, intent).setup().get();
        return activity.fragment;
    }

    private NetflixMovieSeriesDetailFragment openLoaded(BaseModel model) {
        NetflixMovieSeriesDetailFragment fragment = open(model);
        // Loaded means the panel answer arrived: main layout visible and progress bar gone. Tests
        // that expect no answer or an error call open directly.
        waitFor(() -> fragment.mainLayout.getVisibility() == View.VISIBLE && fragment.progressBar.getVisibility() == View.GONE);
        return fragment;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * cloud_recent_fav true sends favourites to the stub. The two arguments fill settings_allowed
     * and parental_control in the same config.
     */
    private void saveConfig(String settingsAllowed, String parental) {
        MyApplication.getInstance().getPrefManager().saveRemoteConfig("{\"about_name\":\"IPTV\",\"cloud_recent_fav\":\"true\","
                + "\"cloud_recent_fav_url\":\"" + stub.url() + "/cloud/favourite\",\"settings_allowed\":\"" + settingsAllowed
                + "\",\"parental_control\":\"" + parental + "\"}");
    }

    @Test
    public void movieLoadsFromThePanelAndFillsTheFields() {
        openLoaded(db.getMovies(1).get(0));
        assertEquals("The Long Night", text(R.id.tv_name));
        assertEquals("Ada Stone", text(R.id.tv_directedBy));
        assertEquals("2021-03-04", text(R.id.tv_releaseDate));
        assertEquals("Drama", text(R.id.tv_genre));
        assertEquals("Lee Park", text(R.id.tv_cast));
        assertEquals("01:30:00", text(R.id.tv_duration));
        // Halving 7.6 gives the 3.8 stars.
        assertEquals(3.8f, ((RatingBar) activity.findViewById(R.id.rb)).getRating(), 0.01f);
        // The poster comes from movie_image in the panel answer, not from the row's stream_icon.
        assertEquals("http://img/poster.jpg", NetflixMovieSeriesDetailFragment.lastPosterUrl);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_series_btn).getVisibility());
        // The first stub request is the info call, carrying action, vod_id and the saved password.
        java.util.Map<String, String> request = stub.received.get(0);
        assertEquals("get_vod_info", request.get("action"));
        assertEquals("101", request.get("vod_id"));
        assertEquals("secret", request.get("password"));
    }

    @Test
    public void seriesShowsItsSeasonsSortedWithoutEmptyOnesAndOpensSeasonsAndEpisodes() {
        NetflixMovieSeriesDetailFragment fragment = openLoaded(db.getSeries(1).get(0));
        assertEquals("get_series_info", stub.received.get(0).get("action"));
        assertEquals("Harbour", text(R.id.tv_name));
        assertEquals("N/A", text(R.id.tv_directedBy));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_duration).getVisibility());
        // Season 3 has no episodes and is dropped; the other two are sorted by number, so the grid
        // shows Season 1 then Season 2.
        assertEquals(2, fragment.seasonAdapter.getItemCount());
        assertEquals("Season 1", ((TextView) fragment.seasonGrid.getChildAt(0)).getText().toString());
        assertEquals("Season 2", ((TextView) fragment.seasonGrid.getChildAt(1)).getText().toString());

        activity.findViewById(R.id.tv_btn_seasons).performClick();
        Intent seasons = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryListActivity.class.getName(), seasons.getComponent().getClassName());
        assertEquals("seasons", seasons.getStringExtra("media_type"));
        // Before the seasons list opens, the fragment's loaded series info is stored on
        // MyApplication. CategoryListActivity then lists all 3 seasons, the empty one included.
        assertEquals(fragment.seriesInfo, MyApplication.getInstance().getSeriesInfoModel());
        CategoryListActivity list = Robolectric.buildActivity(CategoryListActivity.class, seasons).setup().get();
        assertEquals(3, list.list.getAdapter().getCount());

        activity.findViewById(R.id.tv_btn_episodes).performClick();
        Intent episodes = shadowOf(activity).getNextStartedActivity();
        assertEquals(MovieSeriesActivity.class.getName(), episodes.getComponent().getClassName());
        assertEquals("episodes", episodes.getStringExtra("media_type"));
        // The episodes screen receives the series cover as poster_image.
        assertEquals("http://img/c.jpg", episodes.getStringExtra("poster_image"));
    }

    private List<String> episodeTitles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < activity.episodeRow.getChildCount(); i++) {
            titles.add(((TextView) activity.episodeRow.getChildAt(i).findViewById(R.id.text_name)).getText().toString());
        }
        return titles;
    }

    @Test
    public void theSelectedSeasonsEpisodesShowBelowTheDetailAndPlayFromThere() {
        NetflixMovieSeriesDetailFragment fragment = openLoaded(db.getSeries(1).get(0));
        // Season 1 is selected at first, so the row below shows its episodes A and C in the given
        // order.
        waitFor(() -> episodeTitles().equals(Arrays.asList("A", "C")));
        fragment.seasonGrid.getChildAt(1).performClick();
        // Advances the main looper clock by 600 ms, so any work the season click posted with a
        // delay runs before the row is checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        waitFor(() -> episodeTitles().equals(Arrays.asList("B", "D")));

        activity.episodeRow.getChildAt(1).requestFocus();
        // Focusing an episode sets selectedIndex to that episode's position.
        assertEquals(1, fragment.selectedIndex);
        activity.episodeRow.getChildAt(1).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(RemainderTVActivity.class.getName(), play.getComponent().getClassName());
        // Episode 94 is the second of season 2, so the URL is stub URL + /series/demo/secret/ + 94
        // + .mkv.
        assertEquals(stub.url() + "/series/demo/secret/94.mkv", play.getStringExtra("media_url"));
    }

    public static class Events {
        /**
         * Collects every FavouriteEvent posted while registered, in posting order.
         */
        final List<FavouriteEvent> seen = new ArrayList<>();

        @Subscribe
        public void on(FavouriteEvent event) {
            seen.add(event);
        }
    }

    @Test
    public void favouriteAddThenRemoveReachesTheDatabaseTheEventsAndTheCloud() {
        // Cloud sync on, settings and parental control off.
        saveConfig("false", "false");
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            openLoaded(db.getMovies(1).get(0));
            String key = "demo@" + stub.url() + " movie favorite_101";
            // The removal comes while the add's answer is still on its way.
            stub.cloud.answerDelayMillis = 1000;
            activity.findViewById(R.id.cl_btn_add_favourite).performClick();
            // The wait needs both the database flag and the cloud key demo@ + stub URL + movie +
            // favorite_101, because the cloud answer is delayed by 1000 ms.
            waitFor(() -> db.getMovies(1).get(0).isFavourite() && stub.cloud.favourites.contains(key));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_btn_remove_favourite).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_favourite).getVisibility());
            // The event reports added true and the categoryId 5 taken from the intent.
            assertTrue(events.seen.get(0).added);
            assertEquals("5", events.seen.get(0).categoryId);

            activity.findViewById(R.id.cl_btn_remove_favourite).performClick();
            // After removal the add button returns, and the second event has added false.
            waitFor(() -> !db.getMovies(1).get(0).isFavourite() && stub.cloud.favourites.isEmpty());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_btn_add_favourite).getVisibility());
            assertFalse(events.seen.get(1).added);
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void playGoesToTheExternalPlayerButIsRefusedWhileCasting() {
        // vod_player names an external package, so Play is expected to hand the stream to that
        // package.
        app.getSharedPreferences("app_settings", 0).edit().putString("vod_player", "org.videolan.vlc").commit();
        openLoaded(db.getMovies(1).get(0));
        // While isCasting is set, Play only shows a toast and starts nothing.
        NetflixMovieSeriesDetailFragment.isCasting = true;
        activity.findViewById(R.id.llPlay).performClick();
        assertEquals("Please stop cast to play here", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        NetflixMovieSeriesDetailFragment.isCasting = false;
        activity.findViewById(R.id.llPlay).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("org.videolan.vlc", play.getPackage());
        // External players get ACTION_VIEW with the stream URL as data: stub URL +
        // /movie/demo/secret/101.mp4.
        assertEquals(stub.url() + "/movie/demo/secret/101.mp4", play.getDataString());
    }

    @Test
    public void withoutCredentialsOnlyNameAndPosterShowAndThePanelIsNotAsked() {
        // An empty password counts as missing credentials, so the screen skips the panel and fills
        // only what the database row has.
        saveConnection("");
        NetflixMovieSeriesDetailFragment fragment = open(db.getMovies(1).get(0));
        assertTrue(stub.received.isEmpty());
        assertEquals("The Long Night", fragment.mediaName);
        // With no panel answer, the poster falls back to the row's stream_icon.
        assertEquals("http://img/icon.jpg", NetflixMovieSeriesDetailFragment.lastPosterUrl);
        assertEquals("N/A", text(R.id.tv_directedBy));
        assertEquals("N/A", text(R.id.tv_duration));
    }

    @Test
    public void aRefusedLoginShowsTheErrorView() {
        // The stub accepts only secret for demo, so this password is refused and the error text
        // replaces the main layout. The recorded request shows it was still sent with the wrong
        // password.
        saveConnection("wrong");
        NetflixMovieSeriesDetailFragment fragment = open(db.getMovies(1).get(0));
        waitFor(() -> fragment.errorText.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, fragment.mainLayout.getVisibility());
        assertEquals("wrong", stub.received.get(0).get("password"));
    }

    @Test
    public void trailerNeedsAnIdAndAnInstalledYoutubeApp() {
        NetflixMovieSeriesDetailFragment fragment = openLoaded(db.getMovies(1).get(0));
        // youtubeId is set directly; with no YouTube package installed, the click only shows the
        // install toast.
        fragment.youtubeId = "abc";
        activity.findViewById(R.id.llTrailer).performClick();
        assertEquals("Please install youtube from Store", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo youtube = new PackageInfo();
        youtube.packageName = "com.google.android.youtube.tv";
        // Installing a package named com.google.android.youtube.tv in the shadow package manager
        // is enough for the trailer to open there. The watch URL is built from the id.
        shadowOf(app.getPackageManager()).installPackage(youtube);
        activity.findViewById(R.id.llTrailer).performClick();
        Intent trailer = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.google.android.youtube.tv", trailer.getPackage());
        assertEquals("https://www.youtube.com/watch?v=abc", trailer.getDataString());

        // The literal string null counts as no trailer id and shows str_trailer_error.
        fragment.youtubeId = "null";
        activity.findViewById(R.id.llTrailer).performClick();
        assertEquals(app.getString(R.string.str_trailer_error), ShadowToast.getTextOfLatestToast());
    }

    private View popupEntry(NetflixMovieSeriesDetailFragment fragment, int id) {
        // The menu key opens the header popup; each call opens it again, so entries can be clicked
        // one after another.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(fragment.popupWindow.isShowing());
        return fragment.popupWindow.getContentView().findViewById(id);
    }

    @Test
    public void headerMenuOpensHomeAndParentalSettingsAndFlipsTheArchive() {
        NetflixMovieSeriesDetailFragment fragment = openLoaded(db.getMovies(1).get(0));
        popupEntry(fragment, R.id.linear_home).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(DashBoardActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(1, ((ConnectionInfoModel) home.getSerializableExtra("connectionInfoModel")).getUid());
        // Home starts the dashboard with the same connection and dismisses the popup.
        assertFalse(fragment.popupWindow.isShowing());

        popupEntry(fragment, R.id.linear_parentalsetting).performClick();
        Intent parental = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsFragmentActivity.class.getName(), parental.getComponent().getClassName());
        assertEquals(PopupLabels.PARENTAL_CONTROL, parental.getStringExtra("req_name"));
        assertEquals(3, parental.getIntExtra("req_tag", 0));

        // Each click of the archive entry flips isArchiveHidden: hidden after the first click,
        // shown again after the second.
        popupEntry(fragment, R.id.linear_showhidearchive).performClick();
        assertTrue(MyApplication.getInstance().getPrefManager().isArchiveHidden());
        popupEntry(fragment, R.id.linear_showhidearchive).performClick();
        assertFalse(MyApplication.getInstance().getPrefManager().isArchiveHidden());
    }

    @Test
    public void settingsAreRefusedWithoutPermissionAndOpenOnlyWithTheParentalPin() {
        saveConfig("false", "false");
        NetflixMovieSeriesDetailFragment fragment = openLoaded(db.getMovies(1).get(0));
        // With settings_allowed and parental_control both false, Settings only shows the
        // no_permission toast.
        popupEntry(fragment, R.id.linear_settings).performClick();
        assertEquals(app.getString(R.string.no_permission), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With parental_control true, Settings asks for the PIN instead. Two PINs are tried and
        // only one SettingListActivity start follows, so one of them is refused.
        saveConfig("false", "true");
        for (String pin : new String[]{"1234", "0000"}) {
            popupEntry(fragment, R.id.linear_settings).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) shadowOf(dialog).getView()).setText(pin);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Runs the main looper so the dialog's result is handled before the next round.
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingListActivity.class.getName(), settings.getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void dpadMovesBetweenFavouriteButtonsSeasonsAndTrailer() {
        NetflixMovieSeriesDetailFragment fragment = openLoaded(db.getSeries(1).get(0));
        // Robolectric runs in touch mode, where requestFocus fails on a view that is not focusable
        // in touch mode, so the favourite button is made focusable that way first.
        fragment.addFavouriteLayout.setFocusableInTouchMode(true);
        fragment.addFavouriteLayout.requestFocus();
        // DPAD_DOWN from the favourite button is consumed and moves focus to the season grid. A
        // second DPAD_DOWN moves it to the episode row and hides controlDescLayout.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)));
        assertTrue(fragment.seasonGrid.hasFocus());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(View.GONE, fragment.controlDescLayout.getVisibility());
        assertTrue(activity.episodeRow.hasFocus());
        activity.episodeRow.getChildAt(0).requestFocus();
        // DPAD_UP walks back one step at a time: from the episode row to the season grid, then
        // from the grid to the favourite button.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)));
        assertTrue(fragment.seasonGrid.hasFocus());
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)));
        assertTrue(fragment.addFavouriteLayout.hasFocus());

        // Switching to season 2 resets selectedIndex to 0; DPAD_UP from the favourite button then
        // sets it to -1.
        fragment.seasonGrid.getChildAt(1).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertEquals(0, fragment.selectedIndex);
        fragment.addFavouriteLayout.requestFocus();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertEquals(-1, fragment.selectedIndex);
    }
}
