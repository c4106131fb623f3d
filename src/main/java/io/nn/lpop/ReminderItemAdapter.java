/*
 * Lists reminders for scheduled programmes, one row per LiveChannelModelforsc, showing the channel
 * name, the programme title and a start–end time range. Times use one SimpleDateFormat set up in
 * the constructor, in the device's 12 or 24 hour style and the time zone saved in preferences.
 * Clicks and long clicks go to the OnItemActionListener with the row's current adapter position.
 */
package io.nn.lpop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.crypto.plus.player.R;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.models.LiveChannelModelforsc;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

/** The rows of one reminder section: channel, programme and its time; clicks go to the listener. */
public class ReminderItemAdapter extends RecyclerView.Adapter<ReminderItemAdapter.ReminderViewHolder> {
    public final Context context;
    public final List<LiveChannelModelforsc> list;
    public final OnItemActionListener listener;
    public final SimpleDateFormat dateFormat;

    public ReminderItemAdapter(Context context, List<LiveChannelModelforsc> list, OnItemActionListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
        // The format is built once per adapter and reused for every row, so a change of clock
        // style or saved time zone takes effect only in a new adapter.
        dateFormat = PlaybackLauncher.createDateFormat(context);
        // The saved zone id goes to TimeZone.getTimeZone, which falls back to GMT for an id it
        // does not know.
        dateFormat.setTimeZone(TimeZone.getTimeZone(MyApplication.getInstance().getPrefManager().getTimeZoneId()));
    }

    @NonNull
    @Override
    public ReminderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ReminderViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_reminder_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ReminderViewHolder holder, int position) {
        LiveChannelModelforsc reminder = list.get(position);
        holder.channelName.setText(reminder.getName());
        holder.programmeTitle.setText(reminder.getProgramme_title());
        // Both ends use the same format, e.g. "20:00 - 21:30" in 24 hour style or "08:00 PM -
        // 09:30 PM" in 12 hour style.
        holder.time.setText(dateFormat.format(reminder.getStart_time()) + " - " + dateFormat.format(reminder.getEnd_time()));
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder, holder.getAdapterPosition()));
        // Returning true consumes the long press, so a plain click does not also fire after it.
        holder.itemView.setOnLongClickListener(v -> {
            listener.onItemLongClick(holder, holder.getAdapterPosition());
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnItemActionListener {
        void onItemLongClick(RecyclerView.ViewHolder holder, int position);

        void onItemClick(RecyclerView.ViewHolder holder, int position);
    }

    public static class ReminderViewHolder extends RecyclerView.ViewHolder {
        public final TextView channelName;
        public final TextView programmeTitle;
        public final TextView time;

        public ReminderViewHolder(View itemView) {
            super(itemView);
            channelName = itemView.findViewById(R.id.text_channel_name);
            programmeTitle = itemView.findViewById(R.id.text_show_name);
            time = itemView.findViewById(R.id.text_show_time);
        }
    }
}
