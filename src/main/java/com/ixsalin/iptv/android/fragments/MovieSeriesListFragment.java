package com.ixsalin.iptv.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.ixsalin.iptv.android.activities.NetflixMovieSeriesDetailActivity;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;

import java.util.List;

/** The grid of a playlist's movies, series or episodes. */
public class MovieSeriesListFragment extends Fragment {
    public static int SPAN_COUNT = 5;

    /** Opens the detail screen of items[position]. */
    public void openDetail(Context context, ConnectionInfoModel connectionInfoModel, List<BaseModel> items, int position,
                           String player) {
        Intent intent = new Intent(context, NetflixMovieSeriesDetailActivity.class);
        intent.putExtra("connectionInfoModel", connectionInfoModel);
        intent.putExtra("baseModel", (Parcelable) items.get(position));
        context.startActivity(intent);
    }
}
