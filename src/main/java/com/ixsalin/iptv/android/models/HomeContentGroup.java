package com.ixsalin.iptv.android.models;

import io.nn.lpop.ContentType;

import java.util.List;

/** A named row of items of one kind (e.g. the episodes of a season). */
public class HomeContentGroup {
    private final ContentType type;
    private final String name;
    private final List<? extends BaseModel> payLoad;
    /**
     * Neither order nor type has a getter here.
     */
    private final int order;

    public HomeContentGroup(ContentType type, String name, List<? extends BaseModel> payLoad, int order) {
        this.type = type;
        this.name = name;
        // The list is kept, not copied, so later changes to it show through getPayLoad.
        this.payLoad = payLoad;
        this.order = order;
    }

    public String getName() { return name; }
    public List<? extends BaseModel> getPayLoad() { return payLoad; }
}
