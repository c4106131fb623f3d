/*
 * Drives the playlist login screen end to end under Robolectric against a local stub portal,
 * checking what ends up in the views, toasts, the app database and the requests the stub recorded.
 * Each test seeds rows or stub accounts first, then calls open to store a remote config pointing
 * at the stub and launch the activity, then fills and submits the form through login. Toasts are
 * reset before each submit, so waitFor on the latest toast sees only the new result. The stub is
 * created before each test and stopped after it.
 */
package com.ixsalin.iptv.android;

import static com.ixsalin.iptv.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.crypto.plus.player.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixsalin.iptv.android.activities.DashBoardActivity;
import com.ixsalin.iptv.android.activities.PlaylistLoginActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

import io.nn.lpop.PlaylistHelper;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PlaylistLoginTest {
    /**
     * Expiry far in the future so the stub account counts as active; the same instant is parsed in
     * the login test to get the expected stored expiry.
     */
    private static final String FUTURE = "2099-01-01T00:00:00.000000Z";
    private StubServer stub;
    private PlaylistLoginActivity activity;
    private AppDatabase db;

    @Before
    public void startStub() throws IOException {
        // The database instance comes from the application object, so rows inserted here are the
        // ones the activity reads.
        db = AppDatabase.getInstance(MyApplication.getInstance());
        stub = new StubServer(0);
    }

    @After
    public void stopStub() {
        // Stopped after every test, so no test reuses a previous test's server.
        stub.stop();
    }

    /** Saves the remote config (pointing at the stub) as the app does, then starts the launcher. */
    private void open(String autoLogin) {
        // The config sends both the main config URL and the online add endpoint to the stub;
        // multi_profile_auto_login is passed as a string, and with "true" the default-profile
        // selection row is visible.
        MyApplication.getInstance().getPrefManager().saveRemoteConfig("{\"enc_level\": 2, \"main_config_url\": \""
                + stub.url() + "/config\", \"multi_profile_auto_login\": \"" + autoLogin
                + "\", \"online_add_xstream_list\": \"" + stub.url() + "/online/add_xstream\"}");
        // setup() takes the activity through create, start and resume, so its views are laid out
        // before the first findViewById.
        activity = Robolectric.buildActivity(PlaylistLoginActivity.class).setup().get();
    }

    private EditText field(int id) {
        return activity.findViewById(id);
    }

    /**
     * Fields are set in the order name, user, password, url; clearing each error first keeps an
     * earlier case's error from counting in the next check.
     */
    private void login(String name, String user, String password, String url) {
        String[] values = {name, user, password, url};
        int[] ids = {R.id.et_xstream_name, R.id.et_xstream_username, R.id.et_xstream_password, R.id.et_xstream_url};
        for (int i = 0; i < ids.length; i++) {
            field(ids[i]).setText(values[i]);
            field(ids[i]).setError(null);
        }
        // Reset so callers that wait for a toast react only to the result of this click.
        ShadowToast.reset();
        activity.findViewById(R.id.btn_xstream_login).performClick();
    }

    /**
     * A refusal must leave a toast containing the message and put the UI back: login button
     * visible again and the progress view gone.
     */
    private void assertRefused(String message) {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains(message));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_xstream_login).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_xstream).getVisibility());
    }

    /**
     * Polls until the playlist list is shown with exactly count entries, then checks that the
     * login form was hidden.
     */
    private ListView playlistsTab(int count) {
        ListView list = activity.findViewById(R.id.list_playlists);
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null && list.getAdapter().getCount() == count);
        assertEquals(View.GONE, activity.findViewById(R.id.fl_login_container).getVisibility());
        return list;
    }

    /**
     * Linear search by friendly name; returns null when no saved connection has that name.
     */
    private ConnectionInfoModel connection(String name) {
        for (ConnectionInfoModel c : db.getAllConnections()) {
            if (c.getFriendly_name().equals(name)) return c;
        }
        return null;
    }

    /**
     * Only auth calls send a "password" field; the online add sends "pwd", so it is not counted
     * here.
     */
    private long authRequests() {
        return stub.received.stream().filter(r -> r.containsKey("password")).count();
    }

    @Test
    public void validationMarksOnlyTheFirstFailingField() {
        open("false");
        String url = stub.url();
        Object[][] cases = {
                {"", "jo e", "p w", "bad", R.id.et_xstream_name, R.string.login_enter_friendly_name},
                {"A", "", "p w", "bad", R.id.et_xstream_username, R.string.login_enter_user_name},
                {"A", "jo e", "", "bad", R.id.et_xstream_username, R.string.login_enter_user_namevalid},
                {"A", "joe", "p w", "bad", R.id.et_xstream_password, R.string.login_enter_pass_valid},
                {"A", "joe", "", "bad", R.id.et_xstream_password, R.string.login_enter_password},
                {"A", "joe", "pw", url + " /x", R.id.et_xstream_url, R.string.login_enter_valid_url},
                {"A", "joe", "pw", "", R.id.et_xstream_url, R.string.login_enter_valid_url},
                {"A", "joe", "pw", "portal.example:8080", R.id.et_xstream_url, R.string.str_error_url_contain_http},
                {"A", "joe", "pw", "http//portal.example", R.id.et_xstream_url, R.string.login_enter_valid_url},
        };
        int[] ids = {R.id.et_xstream_name, R.id.et_xstream_username, R.id.et_xstream_password, R.id.et_xstream_url};
        for (Object[] c : cases) {
            login((String) c[0], (String) c[1], (String) c[2], (String) c[3]);
            for (int id : ids) {
                EditText edit = field(id);
                // Only the expected field holds an error and has focus; every other field must
                // have none.
                if (id == (int) c[4]) {
                    assertEquals(activity.getString((int) c[5]), String.valueOf(edit.getError()));
                    assertTrue(edit.hasFocus());
                } else {
                    assertNull(edit.getError());
                }
            }
        }
        // Validation failures never reach the network and keep the login button shown.
        assertEquals(0, authRequests());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_xstream_login).getVisibility());
    }

    @Test
    public void aNameInUseIsRefused() {
        // A saved row already uses the name "Home", with a different URL, so only the name
        // clashes.
        db.getWritableDatabase().execSQL("INSERT INTO connections (friendly_name, domain_url) VALUES (?, ?)",
                new Object[]{"Home", "http://elsewhere:1"});
        stub.portal.addAccount("joe", "pw", FUTURE);
        open("false");
        login("Home", "joe", "pw", stub.url());
        // The duplicate check finishes later than the click, so the test polls for the error.
        waitFor(() -> field(R.id.et_xstream_name).getError() != null);
        String message = activity.getString(R.string.already_playlist_exist_error);
        assertEquals(message, field(R.id.et_xstream_name).getError().toString());
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        // The name check happens before authentication: no auth call, and the table still holds
        // only the seeded row.
        assertEquals(0, authRequests());
        assertEquals(1, db.getAllConnections().size());
    }

    @Test
    public void loginSavesTheConnectionAsTheDefaultProfileAndOpensThePlaylists() throws Exception {
        // An existing default profile, to check that saving a new default clears its flag.
        db.getWritableDatabase().execSQL("INSERT INTO connections (friendly_name, domain_url, is_default_login_profile)"
                + " VALUES ('Old', 'http://elsewhere:1', 1)");
        String token = stub.portal.addAccount("joe", "pw", FUTURE);
        open("true");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_default_profile_selection).getVisibility());
        // Ticks the remember option so the new connection becomes the default profile.
        activity.findViewById(R.id.txt_remember).performClick();
        // The URL is given with a trailing slash; the stored domain URL must not have it.
        login("Mine", "joe", "pw", stub.url() + "/");
        // Two entries: the seeded "Old" plus the new one, which is listed second.
        ListView list = playlistsTab(2);
        assertEquals("Playlist added successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals("OneStream", PlaylistHelper.INSTANCE.get().playlistType);
        assertEquals("Mine", list.getAdapter().getItem(1));

        ConnectionInfoModel mine = connection("Mine");
        assertEquals(stub.url(), mine.getDomain_url());
        assertEquals("onestream", mine.getType());
        assertTrue(mine.isOneStream());
        assertEquals(token, mine.getOneStreamToken());
        // Expected expiry in seconds: the fractional part and trailing Z of FUTURE are dropped and
        // the rest is parsed in the default zone.
        long expiry = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse("2099-01-01T00:00:00").getTime() / 1000;
        assertEquals(expiry, mine.getExpire_date());
        assertTrue(mine.isIs_default_login_profile());
        assertFalse(connection("Old").isIs_default_login_profile());
        // The account details go to user_info keyed by the new connection uid, with the expiry
        // kept as seconds in text.
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT connection_id, user_name, url, expiry_date FROM user_info", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(mine.getUid(), c.getLong(0));
            assertEquals("joe", c.getString(1));
            assertEquals(stub.url(), c.getString(2));
            assertEquals(String.valueOf(expiry), c.getString(3));
        }
        // The last recorded request must be the auth call, sent with the typed password.
        Map<String, String> auth = stub.received.get(stub.received.size() - 1);
        assertEquals("/play/b2c/v1/auth", auth.get("path"));
        assertEquals("pw", auth.get("password"));
    }

    @Test
    public void refusedLoginsSaveNothing() throws IOException {
        stub.portal.addAccount("joe", "pw", FUTURE);
        stub.portal.addAccount("ann", "pw", "2020-01-01T00:00:00.000000Z");
        open("false");
        login("Mine", "joe", "wrong", stub.url());
        assertRefused(activity.getString(R.string.str_error_unknown));
        login("Mine", "ann", "pw", stub.url());
        assertRefused(activity.getString(R.string.str_error_account_no_longer_active));
        // Added mid-test, and with a null expiry this account is refused with the generic error.
        stub.portal.addAccount("bob", "pw", null);
        login("Mine", "bob", "pw", stub.url());
        assertRefused(activity.getString(R.string.str_error_unknown));
        int closedPort;
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
        // so the connection is refused.
        try (ServerSocket free = new ServerSocket(0)) {
            closedPort = free.getLocalPort();
        }
        login("Mine", "joe", "pw", "http://127.0.0.1:" + closedPort);
        // The network failure toast names the host and port that could not be reached.
        assertRefused("127.0.0.1:" + closedPort);
        // None of the refused attempts saved a connection.
        assertEquals(0, db.getAllConnections().size());
    }

    @Test
    public void showPlaylistsListsTheSavedOnesAndOpensTheDashboard() {
        db.getWritableDatabase().execSQL("INSERT INTO connections (friendly_name, domain_url) VALUES ('Home', 'http://a:1')");
        open("false");
        activity.findViewById(R.id.btn_xstream_show_playlist).performClick();
        assertTrue(activity.oneStreamSelected);
        ListView list = playlistsTab(1);
        assertEquals("Home", list.getAdapter().getItem(0));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DashBoardActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Home", ((ConnectionInfoModel) started.getSerializableExtra("connectionInfoModel")).getFriendly_name());
    }

    @Test
    public void aSignedInUserGetsThePlaylistAddedOnline() {
        stub.portal.addAccount("joe", "pw", FUTURE);
        MyApplication.getInstance().getSharedPreferences("app_settings", 0).edit()
                .putString("online_user", "{\"user_id\": \"u7\"}").commit();
        open("false");
        login("First", "joe", "pw", stub.url());
        playlistsTab(1);
        assertEquals(activity.getString(R.string.str_can_not_add_to_online_server), ShadowToast.getTextOfLatestToast());

        stub.portal.addOnlineUser("u7");
        // Back to the login tab before the second submit.
        activity.selectTab(0);
        login("Second", "joe", "pw", stub.url());
        playlistsTab(2);
        assertEquals("Playlist added successfully.", ShadowToast.getTextOfLatestToast());
        // After the stub learns u7, the online add stores the name mapped to the portal URL.
        assertEquals(Map.of("Second", stub.url()), stub.portal.onlinePlaylists.get("u7"));
        // The online add request carries the account as "username" and "pwd".
        Map<String, String> add = stub.received.get(stub.received.size() - 1);
        assertEquals("joe", add.get("username"));
        assertEquals("pw", add.get("pwd"));
    }

    @Test
    public void refreshDnsReadsTheDecodedConfig() {
        open("false");
        View button = activity.findViewById(R.id.btnRefreshDns);
        ShadowToast.reset();
        button.performClick();
        assertFalse(button.isClickable());
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertTrue(button.isClickable());
        assertFalse(savedConfig().has("dnsArray"));

        // Three DNS entries: a full one, one without url and one with only a url.
        stub.portal.config = "{\"enc_level\": 2, \"app_dns\": [{\"dns_title\": \"Main\", \"url\": \"http://dns.example\","
                + " \"dns_id\": \"7\"}, {\"dns_title\": \"No url\"}, {\"url\": \"http://bare.example\"}]}";
        ShadowToast.reset();
        button.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("DNS Refreshed Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(button.isClickable());
        JsonArray dns = savedConfig().getAsJsonArray("dnsArray");
        // The entry without url is dropped, and the missing title and id of the url-only entry are
        // saved as empty strings.
        assertEquals(2, dns.size());
        assertEquals("{\"dns_title\":\"Main\",\"url\":\"http://dns.example\",\"dns_id\":\"7\"}", dns.get(0).toString());
        assertEquals("{\"dns_title\":\"\",\"url\":\"http://bare.example\",\"dns_id\":\"\"}", dns.get(1).toString());
        // Refreshing keeps the main config URL from the stored config.
        assertEquals(stub.url() + "/config", MyApplication.getRemoteConfig().getMain_config_url());
    }

    /** The remote config as the app saved it. */
    private static JsonObject savedConfig() {
        // Reads back the stored remote config JSON as an object.
        return JsonParser.parseString(MyApplication.getInstance().getPrefManager().getRemoteConfigJson()).getAsJsonObject();
    }
}
