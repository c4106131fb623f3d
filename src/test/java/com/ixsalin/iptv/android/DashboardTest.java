/*
 * Robolectric tests of the dashboard screen under phone, TV and tablet resource qualifiers. Each
 * test starts DashBoardActivity on a connection whose three movies are inserted before every test.
 * Tests reach into the current DashboardGridFragment for its card row, series row, search field
 * and adapters. They drive a card's long-press popup through choose, which opens the menu, reads
 * every row label and clicks the chosen one. The favourite test points cloud sync at a local
 * StubServer and registers this class on the EventBus to count FavouriteChangedEvent posts; the
 * @After step clears the bus so subscribers do not leak into the next test.
 */
package com.ixsalin.iptv.android;

import static com.ixsalin.iptv.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.crypto.plus.player.R;
import com.ixsalin.iptv.android.activities.DashBoardActivity;
import com.ixsalin.iptv.android.activities.NetflixMovieSeriesDetailActivity;
import com.ixsalin.iptv.android.activities.RemainderTVActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.DashboardFifteenFragment;
import com.ixsalin.iptv.android.fragments.DashboardFourteenFragment;
import com.ixsalin.iptv.android.fragments.DashboardGridFragment;
import com.ixsalin.iptv.android.fragments.DashboardSixTeenFragment;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.SeriesModel;
import com.ixsalin.iptv.android.models.VodModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.nn.lpop.FavouriteChangedEvent;
import io.nn.lpop.VodSeriesListAdapter2;
import io.nn.lpop.VodSeriesListAdapter3;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    /**
     * Each string is a set of Robolectric resource qualifiers. start applies one before building
     * the activity, so the same test body can check which dashboard fragment and adapter each
     * screen size gets.
     */
    static final String PHONE = "w360dp-h640dp-port", TV = "w960dp-h540dp-land-television", TABLET = "sw600dp-w960dp-h600dp-land";
    private final Application app = RuntimeEnvironment.getApplication();
    private AppDatabase db;
    private ConnectionInfoModel connection;
    /**
     * Counts FavouriteChangedEvent posts received while this object is registered on the EventBus;
     * only the favourite test registers it.
     */
    private int favouriteEvents;

    @Before
    public void saveMovies() {
        // Rows inserted through this database are the ones the started activity lists.
        db = AppDatabase.getInstance(app);
        db.getWritableDatabase().execSQL("INSERT INTO connections (friendly_name, domain_url, username, password)"
                + " VALUES ('Home', 'http://127.0.0.1:9', 'joe', 'pw')");
        // The connection is read back rather than built by hand so its uid is the one the database
        // assigned; movie rows use that uid as connection_id.
        connection = db.getAllConnections().get(0);
        // Bravo is locked and the newest; the saved order (num) is Alpha, Bravo, Charlie.
        movie("101", "Alpha", 1, "1600000000", 0);
        // Bravo's added value 1700000000 is the largest, ahead of Charlie's 1650000000 and Alpha's
        // 1600000000, which gives the order the date-sort test expects.
        movie("102", "Bravo", 2, "1700000000", 1);
        movie("103", "Charlie", 3, "1650000000", 0);
    }

    @After
    public void clearEventBus() throws ReflectiveOperationException {
        TestSupport.clearEventBus();
    }

    /**
     * Inserts one movie in category Films with an empty icon and an mp4 container. locked goes
     * into parental_control; 1 makes the card show its lock icon and ask for the PIN before
     * playing.
     */
    private void movie(String id, String name, int num, String added, int locked) {
        db.getWritableDatabase().execSQL("INSERT INTO vod (connection_id, stream_id, name, num, category_name, stream_icon,"
                + " added, container_extension, parental_control) VALUES (?, ?, ?, ?, 'Films', '', ?, 'mp4', ?)",
                new Object[]{connection.getUid(), id, name, num, added, locked});
    }

    /**
     * Qualifiers must be set before the activity is built, because resources and the chosen
     * fragment are resolved during setup. Waiting for three child cards means every caller gets a
     * dashboard whose movie row is already bound.
     */
    private DashBoardActivity start(String qualifiers) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        Intent intent = new Intent(app, DashBoardActivity.class).putExtra("connectionInfoModel", connection);
        DashBoardActivity activity = Robolectric.buildActivity(DashBoardActivity.class, intent).setup().get();
        waitFor(() -> cards(activity).getChildCount() == 3);
        return activity;
    }

    private static DashboardGridFragment fragment(DashBoardActivity activity) {
        // currentFragment is cast to DashboardGridFragment on every device, so all three dashboard
        // fragments checked in the first test must share that type.
        return (DashboardGridFragment) activity.currentFragment;
    }

    private static RecyclerView cards(DashBoardActivity activity) {
        return fragment(activity).recyclerView;
    }

    private static RecyclerView row(DashBoardActivity activity, boolean series) {
        // true selects the separate series row, false the movie cards.
        return series ? fragment(activity).seriesRecyclerView : cards(activity);
    }

    /**
     * Reads text_name of each laid-out child in screen order, so only cards the RecyclerView has
     * actually bound are counted.
     */
    private static List<String> names(DashBoardActivity activity) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < cards(activity).getChildCount(); i++) {
            names.add(((TextView) cards(activity).getChildAt(i).findViewById(R.id.text_name)).getText().toString());
        }
        return names;
    }

    private static PopupWindow popup(DashBoardActivity activity, boolean series) {
        // Per the first test, the movie adapter is VodSeriesListAdapter3 on the tablet and
        // VodSeriesListAdapter2 elsewhere. Both expose a popupWindow field, so the adapter is
        // checked by type before the field is read.
        Object adapter = series ? fragment(activity).seriesAdapter : fragment(activity).adapter;
        return adapter instanceof VodSeriesListAdapter3 ? ((VodSeriesListAdapter3) adapter).popupWindow
                : ((VodSeriesListAdapter2) adapter).popupWindow;
    }

    /** Long-presses a card and clicks the menu row with that label; returns the menu's labels. */
    private static List<String> choose(DashBoardActivity activity, int card, String label) {
        return choose(activity, false, card, label);
    }

    /**
     * The popup and its row list are filled only after the long press is handled, so the wait
     * needs the window to exist, be showing and hold at least one laid-out row before labels are
     * read. If no row carries the label, chosen stays null and the click throws, failing the test.
     */
    private static List<String> choose(DashBoardActivity activity, boolean series, int card, String label) {
        row(activity, series).getChildAt(card).performLongClick();
        waitFor(() -> popup(activity, series) != null && popup(activity, series).isShowing()
                && ((RecyclerView) popup(activity, series).getContentView().findViewById(R.id.recycler_popup)).getChildCount() > 0);
        RecyclerView rows = popup(activity, series).getContentView().findViewById(R.id.recycler_popup);
        List<String> labels = new ArrayList<>();
        View chosen = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            labels.add(((TextView) rows.getChildAt(i).findViewById(R.id.text_popup)).getText().toString());
            if (labels.get(i).equals(label)) chosen = rows.getChildAt(i);
        }
        chosen.performClick();
        return labels;
    }

    @Subscribe
    public void onFavouriteChanged(FavouriteChangedEvent event) {
        favouriteEvents++;
    }

    @Test
    public void eachDeviceShowsItsDashboardWithCardsThatGrowOnFocus() {
        // Each row is: qualifiers, expected fragment class, expected movie adapter class, and the
        // scale a focused card should reach. The tablet enlarges to 1.16, the other two to 1.1.
        Object[][] devices = {{PHONE, DashboardSixTeenFragment.class, VodSeriesListAdapter2.class, 1.1f},
                {TV, DashboardFifteenFragment.class, VodSeriesListAdapter2.class, 1.1f},
                {TABLET, DashboardFourteenFragment.class, VodSeriesListAdapter3.class, 1.16f}};
        for (Object[] device : devices) {
            DashBoardActivity activity = start((String) device[0]);
            assertSame(device[1], activity.currentFragment.getClass());
            assertSame(device[2], fragment(activity).adapter.getClass());
            // With no sort preference set in this test, cards follow the saved num order 1, 2, 3.
            assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie"), names(activity));
            View alpha = cards(activity).getChildAt(0), bravo = cards(activity).getChildAt(1);
            assertEquals("Films", ((TextView) alpha.findViewById(R.id.text_description)).getText().toString());
            // Only Bravo has parental_control 1, so only its lock icon shows. No movie is a
            // favourite yet, so Bravo's favourite icon stays hidden.
            assertEquals(View.GONE, alpha.findViewById(R.id.img_lock).getVisibility());
            assertEquals(View.VISIBLE, bravo.findViewById(R.id.img_lock).getVisibility());
            assertEquals(View.GONE, bravo.findViewById(R.id.img_favourite).getVisibility());
            // A positive width shows the card was measured and laid out, not only created.
            assertTrue(alpha.getWidth() > 0);

            // The focus listener is called directly instead of moving real focus. Giving focus to
            // Bravo afterwards must return Alpha to scale 1 while Bravo grows on both axes.
            alpha.getOnFocusChangeListener().onFocusChange(alpha, true);
            assertEquals((float) device[3], alpha.getScaleX(), 0.001f);
            bravo.getOnFocusChangeListener().onFocusChange(bravo, true);
            assertEquals(1f, alpha.getScaleX(), 0.001f);
            assertEquals((float) device[3], bravo.getScaleY(), 0.001f);
        }
    }

    @Test
    public void searchKeepsMatchingTitlesAndClearingItShowsAllAgain() {
        for (String device : new String[]{PHONE, TABLET}) {
            DashBoardActivity activity = start(device);
            EditText search = fragment(activity).searchField;
            // Typing CHAR finds Charlie, so matching ignores case. Clearing the field restores all
            // three cards in num order.
            search.setText("CHAR");
            waitFor(() -> cards(activity).getChildCount() == 1);
            assertEquals(Arrays.asList("Charlie"), names(activity));
            search.setText("");
            waitFor(() -> cards(activity).getChildCount() == 3);
            assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie"), names(activity));
        }
    }

    @Test
    public void dateSortShowsTheNewestMovieFirst() {
        // commit writes the preference synchronously, so the activity started next already reads
        // vod_sort_mode 2. The expected order is by the added column from highest to lowest.
        app.getSharedPreferences("app_settings", 0).edit().putInt("vod_sort_mode", 2).commit();
        for (String device : new String[]{PHONE, TABLET}) {
            assertEquals(Arrays.asList("Bravo", "Charlie", "Alpha"), names(start(device)));
        }
    }

    @Test
    public void favouriteAddAndRemoveAreSavedPostedAndSyncedToTheCloud() throws Exception {
        // stub.url() supplies the address written into the remote config, so favourite sync is
        // sent to this stub.
        StubServer stub = new StubServer(0);
        EventBus.getDefault().register(this);
        try {
            // The saved remote config turns cloud_recent_fav on and sets the favourite URL on the
            // stub. Without it the add would stay local and the wait below would never end.
            MyApplication.getInstance().getPrefManager().saveRemoteConfig("{\"about_name\":\"IPTV\",\"cloud_recent_fav\":\"true\","
                    + "\"cloud_recent_fav_url\":\"" + stub.url() + "/cloud/favourite\"}");
            String key = "joe@http://127.0.0.1:9 movie favorite_101";

            DashBoardActivity phone = start(PHONE);
            // Card 0 is Alpha, not yet a favourite, so its menu offers the add.
            choose(phone, 0, "Add to Favourites");
            waitFor(() -> stub.cloud.favourites.contains(key));
            assertTrue(db.getMovies(connection.getUid()).get(0).isFavourite());
            assertEquals(View.VISIBLE, cards(phone).getChildAt(0).findViewById(R.id.img_favourite).getVisibility());
            // One event for one change; the count reaches 2 after the removal below.
            assertEquals(1, favouriteEvents);

            // The favourite stored during the phone run is already in the database, so the
            // tablet's Alpha card offers removal. No external players exist in this test, so the
            // menu has just these four rows.
            DashBoardActivity tablet = start(TABLET);
            List<String> labels = choose(tablet, 0, "Remove from Favourites");
            assertEquals(Arrays.asList("Play", "Movie Info", "Remove from Favourites", "Close"), labels);
            waitFor(() -> stub.cloud.favourites.isEmpty());
            assertEquals(false, db.getMovies(connection.getUid()).get(0).isFavourite());
            assertEquals(2, favouriteEvents);
            // The FavouriteChangedEvent reloads the movies into a new adapter.
            waitFor(() -> cards(tablet).getChildCount() == 3
                    && cards(tablet).getChildAt(0).findViewById(R.id.img_favourite).getVisibility() == View.GONE);
        } finally {
            // Unregistering in finally keeps this object from receiving later events even when an
            // assertion fails; the stub is stopped as well.
            EventBus.getDefault().unregister(this);
            stub.stop();
        }
    }

    @Test
    public void anExternalPlayerChosenInTheMenuPlaysTheCard() {
        // external_players holds package names; each one appears as its own menu row, labelled
        // with the package.
        db.getWritableDatabase().execSQL("INSERT INTO external_players VALUES ('org.videolan.vlc')");
        for (String device : new String[]{PHONE, TABLET}) {
            DashBoardActivity activity = start(device);
            choose(activity, 0, "org.videolan.vlc");
            Intent vlc = shadowOf(activity).getNextStartedActivity();
            assertEquals("org.videolan.vlc", vlc.getPackage());
            assertEquals("http://127.0.0.1:9/movie/joe/pw/101.mp4", vlc.getDataString());
        }
    }

    @Test
    public void infoAndClickOpenTheDetailOfTheCard() {
        for (String device : new String[]{TV, TABLET}) {
            DashBoardActivity activity = start(device);
            // Card 2 is Charlie. Round 0 checks the intent from Movie Info; the plain click at the
            // end of that round must produce an identical intent, which round 1 checks.
            choose(activity, 2, "Movie Info");
            for (int round = 0; round < 2; round++) {
                Intent detail = shadowOf(activity).getNextStartedActivity();
                assertEquals(NetflixMovieSeriesDetailActivity.class.getName(), detail.getComponent().getClassName());
                assertEquals("Charlie", ((VodModel) detail.getParcelableExtra("baseModel")).getName());
                assertEquals(connection.getUid(), ((ConnectionInfoModel) detail.getSerializableExtra("connectionInfoModel")).getUid());
                cards(activity).getChildAt(2).performClick();
            }
        }
    }

    @Test
    public void aSeriesCardShowsInTheSeriesRowAndItsInfoOpensItsDetail() {
        // Saga goes into the series table under the same connection, so the separate series row
        // shows exactly one card.
        db.getWritableDatabase().execSQL("INSERT INTO series (connection_id, series_id, name, num, category_name)"
                + " VALUES (?, '201', 'Saga', 1, 'Crime')", new Object[]{connection.getUid()});
        for (String device : new String[]{PHONE, TABLET}) {
            DashBoardActivity activity = start(device);
            waitFor(() -> row(activity, true).getChildCount() == 1);
            assertEquals("Saga", ((TextView) row(activity, true).getChildAt(0).findViewById(R.id.text_name)).getText().toString());
            // A series menu has no Play row, unlike the movie menu.
            assertEquals(Arrays.asList("Series Info", "Add to Favourites", "Close"), choose(activity, true, 0, "Series Info"));
            Intent detail = shadowOf(activity).getNextStartedActivity();
            assertEquals(NetflixMovieSeriesDetailActivity.class.getName(), detail.getComponent().getClassName());
            // The detail receives the SeriesModel itself as baseModel, carrying its series_id.
            assertEquals("201", ((SeriesModel) detail.getParcelableExtra("baseModel")).getSeries_id());
        }
    }

    @Test
    public void playOnALockedCardNeedsTheParentalPin() {
        for (String device : new String[]{PHONE, TABLET}) {
            DashBoardActivity activity = start(device);
            // Card 1 is the locked Bravo. In each round, the assertNull checks that Play started
            // nothing before a PIN was entered. In the second round it also shows the first PIN
            // was refused, so only the second PIN opens the player.
            for (String pin : new String[]{"1234", "0000"}) {
                choose(activity, 1, "Play");
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                assertNull(shadowOf(activity).getNextStartedActivity());
                ((EditText) shadowOf(dialog).getView()).setText(pin);
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                waitFor(() -> true);
            }
            // A movie plays inside the app through RemainderTVActivity with the stream URL as
            // media_url. The following null check proves the accepted PIN started the player only
            // once.
            Intent play = shadowOf(activity).getNextStartedActivity();
            assertEquals(RemainderTVActivity.class.getName(), play.getComponent().getClassName());
            assertEquals("http://127.0.0.1:9/movie/joe/pw/102.mp4", play.getStringExtra("media_url"));
            assertNull(shadowOf(activity).getNextStartedActivity());

            // Alpha is not locked, so Play starts the player at once with no dialog.
            choose(activity, 0, "Play");
            assertEquals("http://127.0.0.1:9/movie/joe/pw/101.mp4", shadowOf(activity).getNextStartedActivity().getStringExtra("media_url"));
        }
    }
}
