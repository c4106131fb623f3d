package com.ixsalin.iptv.android.models;

/** A placeholder item of a sectioned list: only its view type says which section it stands for. */
public class BaseFakeModel {
    /**
     * The view type is the only state, so two placeholders with the same view type cannot be told
     * apart.
     */
    private final int viewType;

    public BaseFakeModel(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() { return viewType; }
}
