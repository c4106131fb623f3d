/*
 * Shows the reminders saved for one connection in one RecyclerView inside the binding's fragment
 * container. loadReminders reads them on a background task and sorts them into time buckets in the
 * result callback. It then hands all five lists, five header items and a callback to itself to
 * ReminderAdapter, so the adapter can rebuild the screen after a change.
 */
package com.ixsalin.iptv.android.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.BaseFakeModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannelModelforsc;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import io.nn.lpop.BackgroundTask;
import io.nn.lpop.RecordingBinding;
import io.nn.lpop.ReminderAdapter;

/** The recording and reminder screen. */
public class RecordingActivity extends FragmentActivity {
    public RecordingBinding binding;
    public ConnectionInfoModel connectionInfoModel;
    public RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = RecordingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        connectionInfoModel = (ConnectionInfoModel) getIntent().getSerializableExtra("connectionInfoModel");
        recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.fragmentContainer.addView(recyclerView);
        // connectionInfoModel must be set first, because the task reads its uid.
        loadReminders();
    }

    /**
     * Reads the connection's saved reminders and shows them in five sections: running now, later today,
     * tomorrow, later, ended (days in the preferred time zone). Runs again when a reminder is
     * deleted, after the delete (tasks run one after another).
     */
    public void loadReminders() {
        new BackgroundTask<Void, List<LiveChannelModelforsc>>() {
            @Override
            public List<LiveChannelModelforsc> doInBackground(Void... params) {
                return AppDatabase.getInstance(RecordingActivity.this).getReminders(connectionInfoModel.getUid());
            }

            @Override
            public void onPostExecute(List<LiveChannelModelforsc> reminders) {
                // now is read once, so every reminder is compared against the same instant.
                long now = System.currentTimeMillis();
                Calendar day = Calendar.getInstance(TimeZone.getTimeZone(MyApplication.getInstance().getPrefManager().getTimeZoneId()));
                day.setTimeInMillis(now);
                // Truncates today to midnight in the preferred zone; the two add calls below step
                // to the start of tomorrow and of the day after. Calendar.add also handles month
                // ends and daylight-saving shifts.
                day.set(Calendar.HOUR_OF_DAY, 0);
                day.set(Calendar.MINUTE, 0);
                day.set(Calendar.SECOND, 0);
                day.set(Calendar.MILLISECOND, 0);
                // Example: at 15:30 on the 10th, tomorrowStart is 00:00 on the 11th and
                // futureStart is 00:00 on the 12th.
                day.add(Calendar.DAY_OF_MONTH, 1);
                long tomorrowStart = day.getTimeInMillis();
                day.add(Calendar.DAY_OF_MONTH, 1);
                long futureStart = day.getTimeInMillis();
                List<LiveChannelModelforsc> current = new ArrayList<>(), today = new ArrayList<>(),
                        tomorrow = new ArrayList<>(), future = new ArrayList<>(), ended = new ArrayList<>();
                for (LiveChannelModelforsc reminder : reminders) {
                    // The order of tests matters. The end is checked first, so a finished reminder
                    // never counts as current or today whatever its start. An end equal to now
                    // counts as ended; a start equal to now counts as current.
                    if (reminder.getEnd_time() <= now) {
                        ended.add(reminder);
                    } else if (reminder.getStart_time() <= now) {
                        current.add(reminder);
                    } else if (reminder.getStart_time() < tomorrowStart) {
                        today.add(reminder);
                    } else if (reminder.getStart_time() < futureStart) {
                        tomorrow.add(reminder);
                    } else {
                        future.add(reminder);
                    }
                }
                ArrayList<BaseFakeModel> items = new ArrayList<>();
                // Five placeholder items with view types 99 through 103, one per section; what
                // each type shows is decided inside ReminderAdapter.
                for (int viewType = 99; viewType <= 103; viewType++) {
                    items.add(new BaseFakeModel(viewType));
                }
                // The lists are passed in the order ended, future, today, tomorrow, current, which
                // must match ReminderAdapter's parameters. The method reference gives the adapter
                // a way to reload this screen.
                recyclerView.setAdapter(new ReminderAdapter(connectionInfoModel, items, ended, future, today, tomorrow,
                        current, RecordingActivity.this, RecordingActivity.this::loadReminders));
            }
        }.execute();
    }
}
