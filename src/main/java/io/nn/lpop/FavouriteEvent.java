package io.nn.lpop;

import com.ixsalin.iptv.android.models.BaseModel;

/** Posted on the EventBus when an item was added to (added true) or removed from the favourites. */
public class FavouriteEvent {
    public final boolean added;
    public final String categoryId;
    public final BaseModel model;

    /**
     * All fields are final; one event describes one change to one item.
     */
    public FavouriteEvent(boolean added, String categoryId, BaseModel model) {
        this.added = added;
        this.categoryId = categoryId;
        this.model = model;
    }
}
