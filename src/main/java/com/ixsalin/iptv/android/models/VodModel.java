/*
 * A BaseModel bean for one movie of a connection, together with the DiffUtil callback a list uses
 * to tell when two VodModel instances are the same movie and when its row must be redrawn. Apart
 * from that callback, the getters and setters carry no logic.
 */
package com.ixsalin.iptv.android.models;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import java.util.Objects;

/** A movie of a connection. */
public class VodModel extends BaseModel {
    /**
     * Identity is the pair connection_id and stream_id, so the same stream_id under two
     * connections counts as two different items.
     */
    public static final DiffUtil.ItemCallback<VodModel> DIFF_CALLBACK = new DiffUtil.ItemCallback<VodModel>() {
        @Override
        public boolean areItemsTheSame(@NonNull VodModel oldItem, @NonNull VodModel newItem) {
            // Objects.equals lets two null stream_ids match instead of throwing.
            return oldItem.connection_id == newItem.connection_id && Objects.equals(oldItem.stream_id, newItem.stream_id);
        }

        @Override
        public boolean areContentsTheSame(@NonNull VodModel oldItem, @NonNull VodModel newItem) {
            // Only identity, favourite, name and stream_icon are compared; for example, toggling
            // favourite reports a change and rebinds the row, while a change in category_name,
            // num, added or container_extension alone reports no change.
            return areItemsTheSame(oldItem, newItem) && oldItem.favourite == newItem.favourite
                    && Objects.equals(oldItem.name, newItem.name) && Objects.equals(oldItem.stream_icon, newItem.stream_icon);
        }
    };

    private long connection_id;
    private String stream_id;
    private String name;
    /**
     * A long that stays 0 when never set.
     */
    private long num;
    private String category_id;
    private String category_name;
    private String stream_icon;
    /**
     * Raw text from the panel, which UtilMethods.normalizeDate turns into a readable date when it
     * is a whole number.
     */
    private String added;
    private String container_extension;
    private boolean parental_control;
    private boolean favourite;

    public long getConnection_id() { return connection_id; }
    public void setConnection_id(long connection_id) { this.connection_id = connection_id; }
    public String getStream_id() { return stream_id; }
    public void setStream_id(String stream_id) { this.stream_id = stream_id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public long getNum() { return num; }
    public void setNum(long num) { this.num = num; }
    public String getCategory_id() { return category_id; }
    public void setCategory_id(String category_id) { this.category_id = category_id; }
    public String getCategory_name() { return category_name; }
    public void setCategory_name(String category_name) { this.category_name = category_name; }
    public String getStream_icon() { return stream_icon; }
    public void setStream_icon(String stream_icon) { this.stream_icon = stream_icon; }
    public String getAdded() { return added; }
    public void setAdded(String added) { this.added = added; }
    public String getContainer_extension() { return container_extension; }
    public void setContainer_extension(String container_extension) { this.container_extension = container_extension; }
    public boolean isParental_control() { return parental_control; }
    public void setParental_control(boolean parental_control) { this.parental_control = parental_control; }
    public boolean isFavourite() { return favourite; }
    public void setFavourite(boolean favourite) { this.favourite = favourite; }
}
