package com.ixsalin.iptv.android.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;

/** The detail screen of a movie or series (extras connectionInfoModel, baseModel, categoryId). */
public class NetflixMovieSeriesDetailActivity extends FragmentActivity {
    public ConnectionInfoModel connectionInfoModel;
    public BaseModel baseModel;
    public String categoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectionInfoModel = (ConnectionInfoModel) getIntent().getSerializableExtra("connectionInfoModel");
        baseModel = getIntent().getParcelableExtra("baseModel");
        categoryId = getIntent().getStringExtra("categoryId");
    }
}
