/*
 * Checks the reminder screen shown by RecordingActivity: five sections filled from the reminders
 * table, opening a running reminder, and deleting one through a popup menu and a confirm dialog.
 * Every test starts with one connection, inserts reminders for it directly, then opens the
 * activity and waits for all five sections. Which day a reminder belongs to is decided in the time
 * zone saved in the app_settings preferences, so the tests set that zone and build day boundaries
 * with midnight. Alarms are set up by the test and checked again after a delete.
 */
package com.ixsalin.iptv.android;

import static com.ixsalin.iptv.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.crypto.plus.player.R;
import com.ixsalin.iptv.android.activities.RecordingActivity;
import com.ixsalin.iptv.android.activities.RemainderTVActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannelModelforsc;
import com.ixsalin.iptv.android.services.MyIntentService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import io.nn.lpop.ReminderAdapter;

/**
 * A large landscape screen, so the section grids lay out their rows as children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class ReminderScreenTest {
    /**
     * One minute in milliseconds.
     */
    private static final long MIN = 60000L;
    private Application app;
    private AppDatabase db;
    private ConnectionInfoModel connection;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = AppDatabase.getInstance(app);
        db.getWritableDatabase().execSQL("INSERT INTO connections (friendly_name, domain_url, username, password)"
                + " VALUES ('Home', 'http://127.0.0.1:9', 'joe', 'pw')");
        connection = db.getAllConnections().get(0);
    }

    /**
     * Channel number 1 and an empty icon are fixed; start and end are epoch milliseconds.
     */
    private void remind(String streamId, String channel, String title, long start, long end) {
        db.getWritableDatabase().execSQL("INSERT INTO reminders (connection_id, stream_id, name, num, stream_icon,"
                + " programme_title, start_time, end_time) VALUES (?, ?, ?, 1, '', ?, ?, ?)",
                new Object[]{connection.getUid(), streamId, channel, title, start, end});
    }

    /** Midnight that starts the day `days` after today in the zone. */
    private static long midnight(String zone, int days) {
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone(zone));
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DAY_OF_MONTH, days);
        return day.getTimeInMillis();
    }

    private RecordingActivity start() {
        Intent intent = new Intent(app, RecordingActivity.class).putExtra("connectionInfoModel", connection);
        RecordingActivity activity = Robolectric.buildActivity(RecordingActivity.class, intent).setup().get();
        // Done once all five section rows are present, whether empty or not.
        waitFor(() -> activity.recyclerView.getChildCount() == 5);
        return activity;
    }

    private static ReminderAdapter.ReminderSectionView section(RecordingActivity activity, int index) {
        // The view holder at the position is expected to be bound, so it is not null here.
        return (ReminderAdapter.ReminderSectionView) activity.recyclerView.findViewHolderForAdapterPosition(index).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Lists the rows as "channel/show;" in grid order; a hidden grid gives an empty string.
     */
    private static String rows(ReminderAdapter.ReminderSectionView section) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; section.gridView.getVisibility() == View.VISIBLE && i < section.gridView.getChildCount(); i++) {
            View row = section.gridView.getChildAt(i);
            sb.append(text(row, R.id.text_channel_name)).append('/').append(text(row, R.id.text_show_name)).append(';');
        }
        return sb.toString();
    }

    @Test
    public void sectionsSortRemindersByTimeInThePreferredZone() {
        // Days are those of the preferred zone, 14 hours from the device's.
        String zone = "Pacific/Kiritimati";
        app.getSharedPreferences("app_settings", 0).edit().putString("time_zone", zone).commit();
        // Each boundary reminder sits 1000 ms on one side of a midnight in that zone.
        long now = System.currentTimeMillis(), tomorrow = midnight(zone, 1), later = midnight(zone, 2);
        remind("1", "News", "Evening news", now - 10 * MIN, now + 30 * MIN);
        // Starts one second before tomorrow, so it still counts as today; the next one starts
        // exactly at midnight and goes to tomorrow.
        remind("2", "Sport", "Late match", tomorrow - 1000, tomorrow + 60 * MIN);
        remind("3", "Movies", "Morning film", tomorrow, tomorrow + 60 * MIN);
        // Ends exactly at the second midnight yet falls in tomorrow by its start; the next starts
        // at that midnight and goes to future.
        remind("4", "Kids", "Night cartoon", later - 1000, later);
        remind("5", "Music", "Concert", later, later + 60 * MIN);
        // Both ended reminders land in the last section in start order, including one that ended
        // only a second ago.
        remind("6", "Docs", "Early show", now - 120 * MIN, now - 60 * MIN);
        remind("7", "Docs", "Just ended", now - 60 * MIN, now - 1000);

        RecordingActivity activity = start();
        // Sections in order: running, today, tomorrow, future, ended, each with its title, count
        // text and rows.
        String[][] expected = {
                {"Currently running", "1 Reminders", "News/Evening news;"},
                {"Today", "1 Reminders", "Sport/Late match;"},
                {"Tomorrow", "2 Reminders", "Movies/Morning film;Kids/Night cartoon;"},
                {"Future", "1 Reminders", "Music/Concert;"},
                {"Reminded and ended", "2 Reminders", "Docs/Early show;Docs/Just ended;"}};
        for (int i = 0; i < 5; i++) {
            ReminderAdapter.ReminderSectionView s = section(activity, i);
            assertEquals(expected[i][0], s.titleText.getText().toString());
            assertEquals(expected[i][1], s.countText.getText().toString());
            assertEquals(expected[i][2], rows(s));
            assertEquals(View.GONE, s.emptyText.getVisibility());
        }
    }

    @Test
    public void emptySectionsShowTheirMessageAndAnEmptyFutureHides() {
        RecordingActivity activity = start();
        String[] messages = {"No reminder running now", "No reminder found for today",
                "No reminder found for tomorrow", null, "No reminder found"};
        for (int i = 0; i < 5; i++) {
            ReminderAdapter.ReminderSectionView s = section(activity, i);
            assertEquals(View.GONE, s.gridView.getVisibility());
            if (messages[i] == null) {
                assertEquals(View.GONE, s.titleText.getVisibility());
                assertEquals(View.GONE, s.countText.getVisibility());
            } else {
                assertEquals("0 Reminders", s.countText.getText().toString());
                assertEquals(View.VISIBLE, s.emptyText.getVisibility());
                assertEquals(messages[i], s.emptyText.getText().toString());
            }
        }
    }

    @Test
    public void clickOnARunningReminderPlaysItsChannelAndOtherSectionsIgnoreClicks() {
        long now = System.currentTimeMillis();
        remind("21", "News", "Evening news", now - 10 * MIN, now + 30 * MIN);
        remind("22", "Sport", "Ended match", now - 120 * MIN, now - 60 * MIN);
        RecordingActivity activity = start();

        section(activity, 4).gridView.getChildAt(0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        section(activity, 0).gridView.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RemainderTVActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("live_fullscreen", started.getStringExtra("media_type"));
        assertEquals("all", started.getStringExtra("currentlySelectedGroupName"));
        RemainderTVActivity player = Robolectric.buildActivity(RemainderTVActivity.class, started).setup().get();
        // The player URL uses stream id 21 with the connection's credentials.
        assertEquals("http://127.0.0.1:9/live/joe/pw/21.ts", shadowOf(player.videoView).getVideoURIString());
    }

    /**
     * Request code is the reminder uid cast to int; a PendingIntent for the same code and
     * component is treated as the same one, which is how the delete check can see which alarm was
     * cancelled.
     */
    private static PendingIntent alarm(Context context, long uid) {
        return PendingIntent.getBroadcast(context, (int) uid, new Intent(context, MyIntentService.class),
                PendingIntent.FLAG_MUTABLE);
    }

    /**
     * The popup holds exactly two items, Delete first; waits until both are laid out.
     */
    private static RecyclerView popupMenu(ReminderAdapter.ReminderSectionView s) {
        RecyclerView menu = s.popupWindow.getContentView().findViewById(R.id.recycler_popup);
        waitFor(() -> menu.getChildCount() == 2);
        return menu;
    }

    @Test
    public void deleteConfirmedRemovesTheReminderAndCancelsOnlyItsAlarm() {
        // Both reminders start just before tomorrow's midnight in the default zone, so both fall
        // in today's section, Sport first since it starts 500 ms earlier.
        long now = System.currentTimeMillis(), tomorrow = midnight(TimeZone.getDefault().getID(), 1);
        remind("31", "Sport", "Late match", tomorrow - 1000, tomorrow + 60 * MIN);
        remind("32", "News", "Night news", tomorrow - 500, tomorrow + 60 * MIN);
        List<LiveChannelModelforsc> saved = db.getReminders(connection.getUid());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // One alarm per saved reminder, firing at its start time.
        for (LiveChannelModelforsc r : saved) {
            alarms.set(AlarmManager.RTC_WAKEUP, r.getStart_time(), alarm(app, r.getUid()));
        }
        RecordingActivity activity = start();
        ReminderAdapter.ReminderSectionView today = section(activity, 1);
        assertEquals("Sport/Late match;News/Night news;", rows(today));

        // Close only closes.
        assertTrue(today.gridView.getChildAt(1).performLongClick());
        RecyclerView menu = popupMenu(today);
        assertEquals("Delete", text(menu.getChildAt(0), R.id.text_popup));
        // The second popup item closes the menu without opening a confirm dialog.
        menu.getChildAt(1).performClick();
        assertFalse(today.popupWindow.isShowing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Delete, confirmed.
        today.gridView.getChildAt(1).performLongClick();
        popupMenu(today).getChildAt(0).performClick();
        assertFalse(today.popupWindow.isShowing());
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After confirming, waits for the success toast and for the list to rebuild with today's
        // count at one.
        waitFor(() -> "Reminder Removed Successfully".equals(ShadowToast.getTextOfLatestToast())
                && activity.recyclerView.getChildCount() == 5
                && "1 Reminders".equals(section(activity, 1).countText.getText().toString()));

        assertEquals("Sport/Late match;", rows(section(activity, 1)));
        List<LiveChannelModelforsc> left = db.getReminders(connection.getUid());
        assertEquals(1, left.size());
        // Only the News reminder, stream 32, was removed from the database.
        assertEquals("31", left.get(0).getStream_id());
        List<org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm> scheduled =
                shadowOf(alarms).getScheduledAlarms();
        // Exactly one alarm remains, the one at the first saved reminder's start time, so only the
        // deleted reminder's alarm was cancelled.
        assertEquals(1, scheduled.size());
        assertEquals(saved.get(0).getStart_time(), scheduled.get(0).getTriggerAtMs());
    }
}
