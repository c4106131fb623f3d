/*
 * Ties a detail fragment and an episode row together through one DetailViewModel. When the model's
 * selected group changes, the row gets a fresh adapter over that group's payload and becomes
 * visible. Each focused row position is written back to the model as the item counter. Key events
 * go to the fragment before the default dispatch, the menu key excepted. An episode click starts
 * playback with the preferred series player.
 */
package com.ixsalin.iptv.android.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.crypto.plus.player.R;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.fragments.NetflixMovieSeriesDetailFragment;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.views.LiveHorizontalGridView;

import java.util.ArrayList;

import io.nn.lpop.DetailViewModel;
import io.nn.lpop.PlaybackLauncher;
import io.nn.lpop.VodSeriesListAdapter;

/**
 * The detail screen of a movie or series (extras connectionInfoModel, baseModel, categoryId): shows
 * NetflixMovieSeriesDetailFragment, hands it the D-pad keys and opens its header menu on the menu key.
 * Below it, the selected season's episodes (DetailViewModel) in a row; a click plays one.
 */
public class NetflixMovieSeriesDetailActivity extends FragmentActivity implements VodSeriesListAdapter.OnItemActionListener {
    public ConnectionInfoModel connectionInfoModel;
    public BaseModel baseModel;
    public String categoryId;
    public NetflixMovieSeriesDetailFragment fragment;
    public LiveHorizontalGridView episodeRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectionInfoModel = (ConnectionInfoModel) getIntent().getSerializableExtra("connectionInfoModel");
        baseModel = getIntent().getParcelableExtra("baseModel");
        categoryId = getIntent().getStringExtra("categoryId");
        setContentView(R.layout.activity_movie_series_detail);
        episodeRow = findViewById(R.id.hg_episodes);
        // The model is scoped to this activity, so any caller that asks a ViewModelProvider on
        // this activity for DetailViewModel shares this instance; the Application factory builds
        // it.
        DetailViewModel viewModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())).get(DetailViewModel.class);
        viewModel.getSelectedGroup().observe(this, group -> {
            // The payload is copied into a new list on every change, so the adapter does not hold
            // the model's own list. The true flag and the null arguments are passed to the adapter
            // unchanged.
            episodeRow.setAdapter(new VodSeriesListAdapter(this, new ArrayList<>(group.getPayLoad()), this, connectionInfoModel, null, true, null));
            episodeRow.setVisibility(View.VISIBLE);
        });
        // The focused episode is the item counter of the fragment's D-pad rules.
        episodeRow.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                viewModel.getItemCounter().setValue(position);
            }
        });
        fragment = NetflixMovieSeriesDetailFragment.newInstance(baseModel, categoryId);
        // commitNow attaches the fragment before the first key event reaches dispatchKeyEvent,
        // which calls it without a null check.
        getSupportFragmentManager().beginTransaction().replace(R.id.detail_container, fragment).commitNow();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of the menu key opens the popup, and returning true consumes it. The
        // matching key-up is not caught here, so it goes on to the fragment and the default
        // dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
            fragment.showPopupMenu(findViewById(android.R.id.content));
            return true;
        }
        // A key the fragment reports as handled skips the default dispatch, so the fragment's own
        // focus rules win over the standard ones.
        return fragment.handleKeyDown(event.getKeyCode(), event) || super.dispatchKeyEvent(event);
    }

    /** An episode plays in the series player. */
    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, BaseModel model, int position) {
        // The player comes from the series preference. The null and false arguments are passed
        // unchanged.
        PlaybackLauncher.launch(this, connectionInfoModel, model, MyApplication.getInstance().getPrefManager().getSeriesPlayer(), null, false);
    }

    /**
     * Favourite changes reported by the episode row do nothing on this screen.
     */
    @Override
    public void onFavouriteChanged(int position) {
    }

    /**
     * A removal from the recent list, reported by the row, also does nothing here.
     */
    @Override
    public void onRecentRemoved(int position) {
    }
}
