/*
 * Builds one focusable text tile per season in code, with no layout file, labelled with the
 * season's name or number. With showEpisodeCount set, each bind counts the series' episodes whose
 * season matches the tile's season number. Clicks and every bind are reported to the
 * OnSeasonClickListener, and updateData swaps the whole list and redraws all tiles.
 */
package io.nn.lpop;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.SeriesInfoModel;
import com.ixsalin.iptv.android.utils.UtilMethods;

import java.util.List;

/** The season tiles of a series (SeriesInfoModel.Seasons); with showEpisodeCount each names its episode count. */
public class SeasonAdapter extends RecyclerView.Adapter<SeasonAdapter.SeasonViewHolder> {

    public interface OnSeasonClickListener {
        void onItemClick(SeasonViewHolder holder, int position, View itemView);

        void onItemBound(SeasonViewHolder holder, int position);
    }

    private final Context context;
    /**
     * Every element must be a SeriesInfoModel.Seasons; onBindViewHolder casts each one, and any
     * other BaseModel throws ClassCastException.
     */
    private List<BaseModel> seasons;
    private final boolean showEpisodeCount;
    private final OnSeasonClickListener listener;
    private final SeriesInfoModel seriesInfo;

    public SeasonAdapter(Context context, List<BaseModel> seasons, boolean showEpisodeCount,
                         OnSeasonClickListener listener, SeriesInfoModel seriesInfo) {
        this.context = context;
        this.seasons = seasons;
        this.showEpisodeCount = showEpisodeCount;
        this.listener = listener;
        this.seriesInfo = seriesInfo;
    }

    /**
     * The new list is kept by reference and every row rebinds, so positions the listener holds
     * then refer to the new list.
     */
    public void updateData(List<BaseModel> seasons) {
        this.seasons = seasons;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SeasonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView tile = new TextView(context);
        int pad = UtilMethods.dpToPx(12);
        tile.setPadding(pad, pad, pad, pad);
        tile.setGravity(Gravity.CENTER);
        tile.setTextColor(Color.WHITE);
        tile.setBackgroundColor(Color.DKGRAY);
        // Focusable so the tiles can be reached with a D-pad or remote.
        tile.setFocusable(true);
        return new SeasonViewHolder(tile);
    }

    @Override
    public void onBindViewHolder(@NonNull SeasonViewHolder holder, int position) {
        SeriesInfoModel.Seasons season = (SeriesInfoModel.Seasons) seasons.get(position);
        // A null name falls back to the number, e.g. season_number 2 gives "Season 2".
        String text = season.getName() != null ? season.getName() : "Season " + season.getSeason_number();
        if (showEpisodeCount) {
            int count = 0;
            // The count walks the whole episode list on every bind, one pass per tile shown, so
            // seriesInfo must be set whenever showEpisodeCount is; e.g. matches for two episodes
            // give "Season 1 (2)".
            for (SeriesInfoModel.Episodes episode : seriesInfo.getEpisodesList()) {
                if (episode.getSeason().equals(season.getSeason_number())) {
                    count++;
                }
            }
            text += " (" + count + ")";
        }
        holder.name.setText(text);
        // The position is read when the tile is clicked, so it reflects moves since binding; the
        // view passed on is the tile itself.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder, holder.getAbsoluteAdapterPosition(), v));
        // onItemBound fires on every bind, including rebinds after scrolling or updateData, with
        // the position just bound.
        listener.onItemBound(holder, position);
    }

    @Override
    public int getItemCount() {
        return seasons.size();
    }

    public static class SeasonViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;

        public SeasonViewHolder(@NonNull TextView itemView) {
            super(itemView);
            name = itemView;
        }
    }
}
