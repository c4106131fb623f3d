/*
 * Lists the season names of the series held in MyApplication as plain text rows. The screen that
 * starts this one must call setSeriesInfoModel first. Any other media_type, or no series held,
 * gives an empty list rather than an error.
 */
package com.ixsalin.iptv.android.activities;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.SeriesInfoModel;

import java.util.ArrayList;
import java.util.List;

/** Lists the seasons (media_type "seasons") of the series info the app holds (MyApplication). */
public class CategoryListActivity extends FragmentActivity {
    public ConnectionInfoModel connectionInfoModel;
    public String mediaType;
    public ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectionInfoModel = (ConnectionInfoModel) getIntent().getSerializableExtra("connectionInfoModel");
        mediaType = getIntent().getStringExtra("media_type");
        List<String> names = new ArrayList<>();
        SeriesInfoModel seriesInfo = MyApplication.getInstance().getSeriesInfoModel();
        // Seasons keep the order getSeasonList() returns; names are neither sorted nor
        // deduplicated.
        if ("seasons".equals(mediaType) && seriesInfo != null) {
            for (SeriesInfoModel.Seasons season : seriesInfo.getSeasonList()) {
                names.add(season.getName());
            }
        }
        list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        setContentView(list);
    }
}
