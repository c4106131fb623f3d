/*
 * Builds, in code, a search field above a grid of SPAN_COUNT columns, then fills the grid off the
 * main thread with the list the host's media_type extra selects. Each load builds a new adapter
 * over a new items list and reapplies the current search text. A FavouriteChangedEvent or a
 * removed recent item starts a fresh load. A click plays an episode directly, while a movie or
 * series goes to the detail activity through openDetail. openDetail reads only its arguments, so
 * DashboardGridFragment can call it on a new, unattached instance.
 */
package com.ixsalin.iptv.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.MovieSeriesActivity;
import com.ixsalin.iptv.android.activities.NetflixMovieSeriesDetailActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.SeriesInfoModel;
import com.ixsalin.iptv.android.models.SeriesModel;
import com.ixsalin.iptv.android.models.VodModel;
import com.ixsalin.iptv.android.utils.PrefManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import io.nn.lpop.BackgroundTask;
import io.nn.lpop.FavouriteChangedEvent;
import io.nn.lpop.PlaybackLauncher;
import io.nn.lpop.VodSeriesListAdapter;

/**
 * The grid of a playlist's movies, series or episodes (the host's extra media_type "movie",
 * "series" or "episodes") with a search field above it.
 */
public class MovieSeriesListFragment extends Fragment implements VodSeriesListAdapter.OnItemActionListener {
    /**
     * Read only when onCreateView builds the layout manager, so a change affects the next grid
     * created, not one already on screen.
     */
    public static int SPAN_COUNT = 5;
    public EditText search;
    public RecyclerView recyclerView;
    public VodSeriesListAdapter adapter;
    /**
     * Replaced, never appended to, on each load; onItemClick and openDetail index this list by the
     * adapter's position.
     */
    private List<BaseModel> items = new ArrayList<>();

    /** Registered while the grid exists, so it hears favourite changes made on the detail screen above it. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy. The subscription therefore spans the fragment's
        // whole life, not just its view's.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onFavouriteChanged(FavouriteChangedEvent event) {
        load();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        search = new EditText(requireContext());
        search.setHint("Search");
        search.setSingleLine(true);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The adapter is null until the first load posts its result; text typed before
                // then is applied by the filter call in onPostExecute.
                if (adapter != null) {
                    adapter.filter(s.toString());
                }
            }
        });
        recyclerView = new RecyclerView(requireContext());
        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), SPAN_COUNT));
        root.addView(search, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 lets the grid take all the space the search field leaves.
        root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        load();
        return root;
    }

    private MovieSeriesActivity host() {
        return (MovieSeriesActivity) requireActivity();
    }

    private String mediaType() {
        // A missing extra gives null, which matches no branch in load, so the grid stays empty.
        return host().getIntent().getStringExtra("media_type");
    }

    /** Reads the list (movies or series from the database, episodes from MyApplication) into a new adapter. */
    private void load() {
        // Read on the main thread before the task starts, since host() needs the attached
        // activity.
        ConnectionInfoModel connection = host().connectionInfoModel;
        String mediaType = mediaType();
        Context context = requireContext();
        new BackgroundTask<Void, List<BaseModel>>() {
            @Override
            public List<BaseModel> doInBackground(Void... params) {
                List<BaseModel> list = new ArrayList<>();
                if ("movie".equals(mediaType)) {
                    list.addAll(AppDatabase.getInstance(context).getMovies(connection.getUid()));
                } else if ("series".equals(mediaType)) {
                    list.addAll(AppDatabase.getInstance(context).getSeries(connection.getUid()));
                } else if ("episodes".equals(mediaType) && MyApplication.getInstance().getSeriesInfoModel() != null) {
                    list.addAll(MyApplication.getInstance().getSeriesInfoModel().getEpisodesList());
                }
                return list;
            }

            @Override
            public void onPostExecute(List<BaseModel> list) {
                // The result can arrive after the fragment is detached, and requireActivity below
                // would then throw.
                if (!isAdded()) {
                    return;
                }
                items = list;
                // The episode flag is true only for "episodes"; the poster_image extra may be
                // null.
                adapter = new VodSeriesListAdapter(requireActivity(), items, MovieSeriesListFragment.this, connection, null,
                        "episodes".equals(mediaType), host().getIntent().getStringExtra("poster_image"));
                recyclerView.setAdapter(adapter);
                // Reapplying the current text keeps the search across reloads, for example after a
                // favourite change.
                adapter.filter(search.getText().toString());
            }
        }.execute();
    }

    /** A movie or series opens its detail screen; an episode plays in the series player. */
    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, BaseModel model, int position) {
        PrefManager prefs = MyApplication.getInstance().getPrefManager();
        // Episodes skip the detail screen and play with the series player.
        if (model instanceof SeriesInfoModel.Episodes) {
            PlaybackLauncher.launch(requireActivity(), host().connectionInfoModel, model, prefs.getSeriesPlayer(), null, false);
        } else {
            // A VodModel gets the movie player; anything else, such as a SeriesModel, gets the
            // series player.
            openDetail(requireActivity(), host().connectionInfoModel, items, position,
                    model instanceof VodModel ? prefs.getVodPlayer() : prefs.getSeriesPlayer());
        }
    }

    /** The FavouriteChangedEvent the adapter posts reloads the grid. */
    @Override
    public void onFavouriteChanged(int position) {
    }

    @Override
    public void onRecentRemoved(int position) {
        // A removed recent item rebuilds the whole list from its source, not just that position.
        load();
    }

    /** Opens the detail screen of items[position]. */
    public void openDetail(Context context, ConnectionInfoModel connectionInfoModel, List<BaseModel> items, int position,
                           String player) {
        Intent intent = new Intent(context, NetflixMovieSeriesDetailActivity.class);
        intent.putExtra("connectionInfoModel", connectionInfoModel);
        BaseModel model = items.get(position);
        // The cast requires every item to be Parcelable; a model that isn't throws
        // ClassCastException here.
        intent.putExtra("baseModel", (Parcelable) model);
        // Only movies and series carry a category; any other model sends null.
        intent.putExtra("categoryId", model instanceof VodModel ? ((VodModel) model).getCategory_id()
                : model instanceof SeriesModel ? ((SeriesModel) model).getCategory_id() : null);
        context.startActivity(intent);
    }
}
