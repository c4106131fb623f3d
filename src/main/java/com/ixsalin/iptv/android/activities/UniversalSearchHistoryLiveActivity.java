/*
 * Builds a scrolling page with two grid sections, history movies above history series. When
 * media_type is universal_history it fills both from the database on a background task. The page
 * subscribes to EventBus for FavouriteChangedEvent and reloads both sections on each event. It
 * also serves as the item listener for both adapters: a click opens a detail screen or plays an
 * episode, and a removal keeps the series list in step.
 */
package com.ixsalin.iptv.android.activities;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crypto.plus.player.R;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.MovieSeriesListFragment;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.SeriesInfoModel;
import com.ixsalin.iptv.android.models.VodModel;
import com.ixsalin.iptv.android.utils.PrefManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.nn.lpop.BackgroundTask;
import io.nn.lpop.FavouriteChangedEvent;
import io.nn.lpop.PlaybackLauncher;
import io.nn.lpop.VodSeriesListAdapter4;
import io.nn.lpop.VodSeriesListAdapter5;

/**
 * Universal search and the watch history of a playlist. With media_type "universal_history" it
 * shows the connection's recently watched movies and series.
 */
public class UniversalSearchHistoryLiveActivity extends FragmentActivity
        implements VodSeriesListAdapter4.OnItemActionListener, VodSeriesListAdapter5.OnItemActionListener {
    public ConnectionInfoModel connectionInfoModel;
    public String mediaType;
    /**
     * The lists are final and reused across reloads. Each adapter is handed one of these same
     * instances, so their contents are what the grids show.
     */
    public final List<BaseModel> movies = new ArrayList<>();
    public final List<BaseModel> series = new ArrayList<>();
    public RecyclerView movieList;
    public RecyclerView seriesList;
    public VodSeriesListAdapter4 movieAdapter;
    public VodSeriesListAdapter5 seriesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectionInfoModel = (ConnectionInfoModel) getIntent().getSerializableExtra("connectionInfoModel");
        mediaType = getIntent().getStringExtra("media_type");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // addSection appends a header and a grid in call order, so this order puts movies above
        // series.
        movieList = addSection(root, R.string.history_movies);
        seriesList = addSection(root, R.string.history_series);
        ScrollView page = new ScrollView(this);
        page.addView(root);
        setContentView(page);
        // Registered while the screen exists, so it hears favourite changes made on the detail screen above it.
        EventBus.getDefault().register(this);
        // load() runs after the views exist, because its callback sets adapters on movieList and
        // seriesList.
        load();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events reaching a destroyed activity; it must
        // stay paired with the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onFavouriteChanged(FavouriteChangedEvent event) {
        // Reloads both sections from the database rather than patching a single row.
        load();
    }

    /** Reads the watch history from the database into new adapters. */
    private void load() {
        // Any other media_type leaves both grids empty.
        if ("universal_history".equals(mediaType)) {
            new BackgroundTask<Void, Void>() {
                // The task collects into its own lists during doInBackground and copies them into
                // the activity's lists only in onPostExecute. That way the lists the adapters read
                // change only in the callback.
                final List<BaseModel> recentMovies = new ArrayList<>();
                final List<BaseModel> recentSeries = new ArrayList<>();

                @Override
                public Void doInBackground(Void... params) {
                    AppDatabase db = AppDatabase.getInstance(UniversalSearchHistoryLiveActivity.this);
                    recentMovies.addAll(db.getRecentMovies(connectionInfoModel.getUid()));
                    recentSeries.addAll(db.getRecentSeries(connectionInfoModel.getUid()));
                    return null;
                }

                @Override
                @SuppressWarnings("unchecked")
                public void onPostExecute(Void unused) {
                    UniversalSearchHistoryLiveActivity activity = UniversalSearchHistoryLiveActivity.this;
                    // Clearing and refilling keeps the same list objects, so the adapters created
                    // below see the new contents.
                    movies.clear();
                    movies.addAll(recentMovies);
                    series.clear();
                    series.addAll(recentSeries);
                    movieAdapter = new VodSeriesListAdapter4(activity, movies, activity, connectionInfoModel, null);
                    // The adapter removes rows from the list it was given, so it shows that same list.
                    movieAdapter.submitList((List<VodModel>) (List<?>) movies);
                    movieList.setAdapter(movieAdapter);
                    // Series use a different adapter class with its own listener interface, which
                    // is why their callbacks are onFavouriteUpdated and onItemRemoved.
                    seriesAdapter = new VodSeriesListAdapter5(activity, series, activity, connectionInfoModel);
                    seriesList.setAdapter(seriesAdapter);
                }
            }.execute();
        }
    }

    private RecyclerView addSection(LinearLayout root, int title) {
        TextView header = new TextView(this);
        header.setText(title);
        root.addView(header);
        RecyclerView list = new RecyclerView(this);
        // Both grids use MovieSeriesListFragment's span count, so they have as many columns as the
        // main grid.
        list.setLayoutManager(new GridLayoutManager(this, MovieSeriesListFragment.SPAN_COUNT));
        root.addView(list);
        return list;
    }

    /** A movie or series opens its detail screen; an episode plays. */
    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, BaseModel item, int position) {
        PrefManager prefs = MyApplication.getInstance().getPrefManager();
        // Episodes play directly with the series player. Everything else goes to the detail flow,
        // with the VOD player for VodModel items and the series player otherwise.
        if (item instanceof SeriesInfoModel.Episodes) {
            PlaybackLauncher.launch(this, connectionInfoModel, item, prefs.getSeriesPlayer(), null, false);
        } else {
            // A new fragment instance is used only for its openDetail helper. The one-item list
            // and index 0 make the detail open on this item.
            new MovieSeriesListFragment().openDetail(this, connectionInfoModel, Collections.singletonList(item), 0,
                    item instanceof VodModel ? prefs.getVodPlayer() : prefs.getSeriesPlayer());
        }
    }

    @Override
    public void onFavouriteChanged(int position) {
        // These callbacks come from the adapters, so they arrive only after load has created them.
        movieAdapter.notifyItemChanged(position);
    }

    @Override
    public void onFavouriteUpdated(int position) {
        seriesAdapter.notifyItemChanged(position);
    }

    /** A series left the watch history. */
    @Override
    public void onItemRemoved(int position) {
        // Removes the row from the list the series adapter shows and redraws the whole grid.
        // position must index that same list.
        series.remove(position);
        seriesAdapter.notifyDataSetChanged();
    }
}
