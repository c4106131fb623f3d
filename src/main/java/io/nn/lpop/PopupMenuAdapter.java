/*
 * A RecyclerView adapter that shows one text row per label, inflating layout_popup_item and
 * filling its text_popup view. Clicks go to the listener with the holder and its current adapter
 * position, which the listener maps back to labels. The label list is kept by reference, so
 * changes to it show only after the owner notifies the adapter.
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

import java.util.List;

/** The rows of a long-press popup; a click on a row goes to the listener. */
public class PopupMenuAdapter extends RecyclerView.Adapter<PopupMenuAdapter.PopupMenuViewHolder> {
    public final Context context;
    public final List<String> labels;
    public final OnPopupItemBindListener listener;

    public PopupMenuAdapter(Context context, List<String> labels, OnPopupItemBindListener listener) {
        this.context = context;
        this.labels = labels;
        this.listener = listener;
    }

    @NonNull
    @Override
    public PopupMenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PopupMenuViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_popup_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PopupMenuViewHolder holder, int position) {
        holder.label.setText(labels.get(position));
        // The position is read at click time rather than bind time, so it stays right after rows
        // move; it is RecyclerView.NO_POSITION (-1) if the row was removed meanwhile.
        holder.itemView.setOnClickListener(v -> listener.onPopupItemClick(holder, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    public interface OnPopupItemBindListener {
        void onPopupItemClick(PopupMenuViewHolder holder, int position);
    }

    public static class PopupMenuViewHolder extends RecyclerView.ViewHolder {
        public final TextView label;

        public PopupMenuViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.text_popup);
        }
    }
}
