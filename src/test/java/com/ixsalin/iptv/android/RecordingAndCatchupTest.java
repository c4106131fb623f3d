/*
 * Checks the recording screen's view binding and the catchup screen under Robolectric. Catchup
 * data is seeded straight into the database (one connection, two live channels and their EPG
 * rows), then the test waits for the list and opens one channel in the player.
 */
package com.ixsalin.iptv.android;

import static com.ixsalin.iptv.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.crypto.plus.player.R;
import com.ixsalin.iptv.android.activities.CatchupActivity;
import com.ixsalin.iptv.android.activities.RecordingActivity;
import com.ixsalin.iptv.android.activities.RemainderTVActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import io.nn.lpop.RecordingBinding;

@RunWith(RobolectricTestRunner.class)
public class RecordingAndCatchupTest {

    @Test
    public void recordingScreenBindsItsContainer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordingActivity.class)
                .putExtra("connectionInfoModel", new ConnectionInfoModel());
        RecordingActivity activity = Robolectric.buildActivity(RecordingActivity.class, intent).setup().get();
        FrameLayout container = activity.findViewById(R.id.fragment_container);
        assertSame(container, activity.binding.fragmentContainer);
        assertSame(activity.binding.getRoot(), container.getParent());
    }

    @Test
    public void bindWithoutContainerNamesTheMissingView() {
        FrameLayout bare = new FrameLayout(RuntimeEnvironment.getApplication());
        NullPointerException e = assertThrows(NullPointerException.class, () -> RecordingBinding.bind(bare));
        assertEquals("Missing required view with ID: com.crypto.plus.player:id/fragment_container", e.getMessage());
    }

    @Test
    public void catchupListsChannelsWithTheCurrentProgrammeAndOpensOne() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
        // The pref manager is fetched before the time zone is written to the app_settings
        // preferences.
        MyApplication.getInstance().getPrefManager();
        app.getSharedPreferences("app_settings", 0).edit().putString("time_zone", "Asia/Tokyo").commit();
        AppDatabase db = AppDatabase.getInstance(app);
        db.getWritableDatabase().execSQL("INSERT INTO connections (friendly_name, domain_url, username, password)"
                + " VALUES ('Home', 'http://127.0.0.1:9', 'joe', 'pw')");
        ConnectionInfoModel connection = db.getAllConnections().get(0);
        // The current programme began 30 minutes ago and ends in 30, so its length is 3600000 ms
        // and about half of it has passed.
        long now = System.currentTimeMillis(), start = now - 30 * 60000L, end = now + 30 * 60000L;
        // Channel 11 "News" gets number 1 and channel 12 "Sport" number 2, both for the seeded
        // connection.
        db.getWritableDatabase().execSQL("INSERT INTO live_channels VALUES (?, '11', 'News', 1, '')",
                new Object[]{connection.getUid()});
        db.getWritableDatabase().execSQL("INSERT INTO live_channels VALUES (?, '12', 'Sport', 2, '')",
                new Object[]{connection.getUid()});
        // News has an ended programme and a current one; Sport only has one that ended when News's
        // current show began, so Sport has no current programme.
        db.getWritableDatabase().execSQL("INSERT INTO epg VALUES (?, '11', 'Old show', ?, ?)",
                new Object[]{connection.getUid(), start - 3600000L, start});
        db.getWritableDatabase().execSQL("INSERT INTO epg VALUES (?, '11', 'Evening news', ?, ?)",
                new Object[]{connection.getUid(), start, end});
        db.getWritableDatabase().execSQL("INSERT INTO epg VALUES (?, '12', 'Ended match', ?, ?)",
                new Object[]{connection.getUid(), start - 3600000L, start});

        Intent intent = new Intent(app, CatchupActivity.class).putExtra("connectionInfoModel", connection);
        CatchupActivity activity = Robolectric.buildActivity(CatchupActivity.class, intent).setup().get();
        RecyclerView list = activity.recyclerView;
        // Waits until both rows are bound and only the first shows a programme name.
        waitFor(() -> list.getChildCount() == 2
                && list.getChildAt(0).findViewById(R.id.text_show_name).getVisibility() == View.VISIBLE
                && list.getChildAt(1).findViewById(R.id.text_show_name).getVisibility() == View.GONE);

        View news = list.getChildAt(0);
        assertEquals("News", ((TextView) news.findViewById(R.id.text_channel_name)).getText().toString());
        assertEquals("1", ((TextView) news.findViewById(R.id.text_channel_num)).getText().toString());
        assertEquals("Evening news", ((TextView) news.findViewById(R.id.text_show_name)).getText().toString());
        SimpleDateFormat tokyo = new SimpleDateFormat("HH:mm");
        tokyo.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        assertEquals(tokyo.format(start) + " - " + tokyo.format(end),
                ((TextView) news.findViewById(R.id.text_show_time)).getText().toString());
        ProgressBar progress = news.findViewById(R.id.progress_show_duration);
        assertEquals(3600000, progress.getMax());
        // Progress should be near 1800000 ms, the half-way point; the 60000 ms tolerance allows
        // for time spent between seeding and binding.
        assertEquals(1800000, progress.getProgress(), 60000);

        View sport = list.getChildAt(1);
        // With no current programme, the time text and progress bar are hidden as well.
        assertEquals(View.GONE, sport.findViewById(R.id.text_show_time).getVisibility());
        assertEquals(View.GONE, sport.findViewById(R.id.progress_show_duration).getVisibility());

        // Even a channel with nothing on opens the full-screen live player.
        sport.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RemainderTVActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("live_fullscreen", started.getStringExtra("media_type"));
        RemainderTVActivity player = Robolectric.buildActivity(RemainderTVActivity.class, started).setup().get();
        assertNotNull(player.videoView);
        // The stream URL is built from the connection's domain, user name and password plus the
        // stream id and .ts.
        assertEquals("http://127.0.0.1:9/live/joe/pw/12.ts",
                shadowOf(player.videoView).getVideoURIString());
    }
}
