package com.ixsalin.iptv.android.activities;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import com.ixsalin.iptv.android.fragments.NetflixMovieSeriesDetailFragment;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;

/**
 * The detail screen of a movie or series (extras connectionInfoModel, baseModel, categoryId): shows
 * NetflixMovieSeriesDetailFragment, hands it the D-pad keys and opens its header menu on the menu key.
 */
public class NetflixMovieSeriesDetailActivity extends FragmentActivity {
    public ConnectionInfoModel connectionInfoModel;
    public BaseModel baseModel;
    public String categoryId;
    public NetflixMovieSeriesDetailFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectionInfoModel = (ConnectionInfoModel) getIntent().getSerializableExtra("connectionInfoModel");
        baseModel = getIntent().getParcelableExtra("baseModel");
        categoryId = getIntent().getStringExtra("categoryId");
        fragment = NetflixMovieSeriesDetailFragment.newInstance(baseModel, categoryId);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
            fragment.showPopupMenu(findViewById(android.R.id.content));
            return true;
        }
        return fragment.handleKeyDown(event.getKeyCode(), event) || super.dispatchKeyEvent(event);
    }
}
