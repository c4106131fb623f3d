package com.ixsalin.iptv.android.models;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A view holder for a view that binds itself. */
public class ViewWrapper<V extends View> extends RecyclerView.ViewHolder {

    /**
     * The holder keeps only the view; the view binds its own data.
     */
    public ViewWrapper(V view) {
        super(view);
    }
}
