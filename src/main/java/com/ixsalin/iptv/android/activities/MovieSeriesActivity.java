/*
 * Hosts MovieSeriesListFragment as the whole content view and keeps the intent's connection in a
 * public field.
 */
package com.ixsalin.iptv.android.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.ixsalin.iptv.android.fragments.MovieSeriesListFragment;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;

/** The grid of a playlist's movies, series or a series' episodes. */
public class MovieSeriesActivity extends FragmentActivity {
    public ConnectionInfoModel connectionInfoModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectionInfoModel = (ConnectionInfoModel) getIntent().getSerializableExtra("connectionInfoModel");
        // After recreation the fragment manager restores the earlier fragment, so the restored one
        // keeps its state instead of being replaced by a fresh one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new MovieSeriesListFragment())
                    .commitNow();
        }
    }
}
