/*
 * Shows a list of live channels, each as a card with its logo, name and number, plus the programme
 * now airing on that channel with its time span and a progress bar. The constructor fixes the date
 * format and time zone once, and every bind reuses it. onCreateViewHolder inflates a card, and
 * onBindViewHolder fills it and then starts a background task. That task picks the current
 * programme from the channel's guide list and then shows or hides the programme views. Taps on a
 * card go to the optional listener with the holder and its adapter position.
 */
package io.nn.lpop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.crypto.plus.player.R;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.models.EPGModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelWithEpgModel;
import com.ixsalin.iptv.android.utils.UtilMethods;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

public class CatchupChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list read directly by getItemCount and onBindViewHolder, so whoever changes it must
     * also notify the adapter.
     */
    public List<LiveChannelWithEpgModel> channels;
    public Context context;
    public CatchupChannelAdapter.OnItemClickListener listener;
    public SimpleDateFormat dateFormat;
    public LayoutInflater inflater;

    public CatchupChannelAdapter(Context context,
                                 List<LiveChannelWithEpgModel> channels,
                                 CatchupChannelAdapter.OnItemClickListener listener) {
        this.context = context;
        this.channels = channels;
        this.listener = listener;
        inflater = LayoutInflater.from(context);

        // The format comes from PlaybackLauncher and is then set to the time zone held in the
        // app's preferences, so programme times follow that setting rather than the device zone;
        // an unknown zone id falls back to GMT under TimeZone.getTimeZone.
        dateFormat = PlaybackLauncher.createDateFormat(this.context);
        dateFormat.setTimeZone(TimeZone.getTimeZone(MyApplication.getInstance().getPrefManager().getTimeZoneId()));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cardview_catchup_channel, parent, false);
        return new ChannelViewHolder(view);
    }

    @SuppressLint({"CheckResult", "SetTextI18n"})
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        UtilMethods.log("recy1212_", "onBindViewHolder");
        // Only ChannelViewHolder is ever created by onCreateViewHolder, so the check holds for
        // every row.
        if (holder instanceof ChannelViewHolder) {
            ChannelViewHolder channelHolder = (ChannelViewHolder) holder;
            LiveChannelWithEpgModel channel = channels.get(position);

            LiveChannelModel channelModel = channel.getLiveTVModel();
            String logoUrl = channelModel.getStream_icon();
            // The TV icon is both the placeholder shown while the logo loads and the image used
            // when the URL is null or fails to load.
            BaseRequestOptions<RequestOptions> options = new RequestOptions();
            options.placeholder(R.drawable.ic_smart_tv_svg);
            options.error(R.drawable.ic_smart_tv_svg);

            Glide.with(context).load(logoUrl).apply(options)
                    .into(channelHolder.channelLogo);
            channelHolder.channelName.setText(channelModel.getName());
            channelHolder.channelNumber.setText(String.valueOf(channelModel.getNum()));

            // The programme views are filled later, when the task finishes, not during this call.
            loadCurrentProgram(channel, channelHolder);

            channelHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener makes taps do nothing. The position passed is the one
                    // captured at bind time.
                    if (listener != null)
                        listener.onItemClick(channelHolder, position);
                }
            });
        }
    }

    @SuppressLint("StaticFieldLeak")
    public final void loadCurrentProgram(LiveChannelWithEpgModel channel, ChannelViewHolder holder) {
        new BackgroundTask<Void, Void>() {
            public EPGModel currentProgram;

            @Override
            public Void doInBackground(Void... params) {
                // A null guide list leaves currentProgram null, so the programme views are hidden.
                if (channel.getEpg_list() != null) {
                    for (int i = 0; i < channel.getEpg_list().size(); i++) {
                        EPGModel epgShow = channel.getEpg_list().get(i);
                        // The first entry not yet ended is taken, so with a list in time order
                        // this is the show now airing. For example, with entries ending at 10:00
                        // and 11:00 and the time now 10:30, the second entry is chosen.
                        if (epgShow.getEnd_time() > System.currentTimeMillis()) {
                            currentProgram = epgShow;
                            break;
                        }
                    }
                }
                return null;
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // The views are made visible again here because a recycled holder may have had
                // them hidden by an earlier bind.
                if (currentProgram != null) {
                    holder.showName.setText(currentProgram.getProgramme_title());

                    long startTime = currentProgram.getStart_time();
                    long endTime = currentProgram.getEnd_time();
                    // Times are in milliseconds. For a 10:00 to 11:00 show viewed at 10:15, the
                    // duration is 3,600,000 and the elapsed time is 900,000, so the bar reads one
                    // quarter.
                    long duration = endTime - startTime;
                    long elapsedTime = System.currentTimeMillis() - startTime;

                    holder.showTime.setText(String.format("%s - %s",
                            dateFormat.format(currentProgram.getStart_time()),
                            dateFormat.format(currentProgram.getEnd_time())));

                    // The bar's maximum is the show's length, so the progress value is on the same
                    // millisecond scale.
                    holder.showProgress.setMax((int) duration);
                    holder.showProgress.setProgress((int) elapsedTime);

                    holder.showName.setVisibility(View.VISIBLE);
                    holder.showTime.setVisibility(View.VISIBLE);
                    holder.showProgress.setVisibility(View.VISIBLE);

                } else {
                    // With no current programme, only the logo, name and number remain on the
                    // card.
                    holder.showName.setVisibility(View.GONE);
                    holder.showTime.setVisibility(View.GONE);
                    holder.showProgress.setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    public interface OnItemClickListener {
        void onItemClick(ChannelViewHolder channelHolder, int position);
    }

    /**
     * Looks up the card's child views once per card so that each bind can reuse them.
     */
    public class ChannelViewHolder extends RecyclerView.ViewHolder {
        public final ImageView channelLogo;
        public final TextView channelName;
        public final TextView showName;
        public final TextView showTime;
        public final TextView channelNumber;
        public final ProgressBar showProgress;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            channelLogo = itemView.findViewById(R.id.media_image);
            channelName = itemView.findViewById(R.id.text_channel_name);
            channelNumber = itemView.findViewById(R.id.text_channel_num);
            showName = itemView.findViewById(R.id.text_show_name);
            showTime = itemView.findViewById(R.id.text_show_time);
            showProgress = itemView.findViewById(R.id.progress_show_duration);
        }
    }
}
