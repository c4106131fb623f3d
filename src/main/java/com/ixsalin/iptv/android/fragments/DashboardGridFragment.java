package com.ixsalin.iptv.android.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crypto.plus.player.R;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.DashBoardActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import io.nn.lpop.BackgroundTask;
import io.nn.lpop.FavouriteChangedEvent;
import io.nn.lpop.VodSeriesListAdapter2;

/**
 * A dashboard of DashBoardActivity: the connection's movies and its series, each in a row of poster
 * cards (sized by its container, ll_vod or ll_series), with a search field that filters both. The
 * cards are VodSeriesListAdapter2's; DashboardFourteenFragment uses VodSeriesListAdapter3.
 */
public abstract class DashboardGridFragment extends Fragment {
    public EditText searchField;
    public View movieContainer;
    public View seriesContainer;
    public RecyclerView recyclerView;
    public RecyclerView seriesRecyclerView;
    public RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    public RecyclerView.Adapter<RecyclerView.ViewHolder> seriesAdapter;

    /** Registered while the dashboard exists, so it hears favourite changes made on the detail screen above it. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the bus holds no reference to a destroyed
        // fragment. EventBus throws if the same subscriber registers twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onFavouriteChanged(FavouriteChangedEvent event) {
        // With no thread mode this runs on the posting thread. loadRows only starts the background
        // read and then builds both rows again.
        loadRows();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        searchField = view.findViewById(R.id.et_search);
        movieContainer = view.findViewById(R.id.ll_vod);
        recyclerView = view.findViewById(R.id.recycler_vod);
        // Each row scrolls sideways; the series row below uses the same layout.
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext(), LinearLayoutManager.HORIZONTAL, false));
        seriesContainer = view.findViewById(R.id.ll_series);
        seriesRecyclerView = view.findViewById(R.id.recycler_series);
        seriesRecyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext(), LinearLayoutManager.HORIZONTAL, false));
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Either adapter is null until its row has been shown. Text typed before then is
                // applied in showRow.
                if (adapter != null) {
                    filter(adapter, s.toString());
                }
                if (seriesAdapter != null) {
                    filter(seriesAdapter, s.toString());
                }
            }
        });
        loadRows();
        return view;
    }

    public ConnectionInfoModel connection() {
        // Valid only while hosted by DashBoardActivity; the cast throws under any other activity.
        return ((DashBoardActivity) requireActivity()).connectionInfoModel;
    }

    /**
     * Reads the connection's movies and series off the main thread; once a row's container has its
     * size (the adapters size the cards from it), shows them in a new adapter, filtered by the search
     * text and sorted by the saved sort mode.
     */
    @SuppressLint("StaticFieldLeak")
    public void loadRows() {
        // Context and id are read on the main thread before the task starts, so the background
        // read never touches the fragment.
        Context context = requireContext();
        long connectionId = connection().getUid();
        new BackgroundTask<Void, Void>() {
            // Each load fills fresh lists and builds fresh adapters; no earlier adapter is reused.
            final List<BaseModel> movies = new ArrayList<>();
            final List<BaseModel> series = new ArrayList<>();

            @Override
            public Void doInBackground(Void... params) {
                movies.addAll(AppDatabase.getInstance(context).getMovies(connectionId));
                series.addAll(AppDatabase.getInstance(context).getSeries(connectionId));
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                // The adapter fields are set only when a row is shown, which may be a layout pass
                // later than this.
                whenLaidOut(movieContainer, () -> adapter = showRow(recyclerView, movieContainer, movies));
                whenLaidOut(seriesContainer, () -> seriesAdapter = showRow(seriesRecyclerView, seriesContainer, series));
            }
        }.execute();
    }

    private static void whenLaidOut(View rowContainer, Runnable show) {
        // The cards are sized from the container, so a row is built only once the container has
        // been measured.
        if (ViewCompat.isLaidOut(rowContainer)) {
            show.run();
        } else {
            rowContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                    // Removed at the first layout so the row is built once. It is posted so the
                    // adapter is set after the layout pass, not during it.
                    v.removeOnLayoutChangeListener(this);
                    v.post(show);
                }
            });
        }
    }

    public RecyclerView.Adapter<RecyclerView.ViewHolder> showRow(RecyclerView row, View rowContainer, List<BaseModel> items) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> rowAdapter = createAdapter(items, rowContainer);
        row.setAdapter(rowAdapter);
        // A new adapter starts unfiltered, so the current query is applied again. Without this, a
        // reload after a favourite change would show every card while a query stands.
        filter(rowAdapter, searchField.getText().toString());
        return rowAdapter;
    }

    /** Opens the detail of a card with the saved movie player. */
    public void openItem(List<BaseModel> items, int position) {
        // The player is read at click time, so a changed setting applies to the next click.
        openDetail(requireContext(), connection(), items, position, MyApplication.getInstance().getPrefManager().getVodPlayer());
    }

    /**
     * The cards of one row (items becomes the adapter's list, which its filter changes in place): a
     * click opens the detail; a favourite change reloads the rows through the FavouriteChangedEvent
     * the adapter posts.
     */
    public RecyclerView.Adapter<RecyclerView.ViewHolder> createAdapter(List<BaseModel> items, View rowContainer) {
        // items is the list the adapter shows, so the clicked position indexes it.
        return new VodSeriesListAdapter2(requireContext(), items, new VodSeriesListAdapter2.OnItemActionListener() {
            @Override
            public void onItemRemoved(int position) {
            }

            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, BaseModel model, int position) {
                openItem(items, position);
            }

            @Override
            public void onItemPressed(int position) {
            }
        }, connection(), null, false, "", rowContainer);
    }

    /**
     * The cast holds only for VodSeriesListAdapter2. A subclass with another adapter overrides
     * both this and createAdapter.
     */
    public void filter(RecyclerView.Adapter<RecyclerView.ViewHolder> rowAdapter, String query) {
        ((VodSeriesListAdapter2) rowAdapter).filter(query);
    }

    /** Opens the detail screen of items[position]. */
    public void openDetail(Context context, ConnectionInfoModel connectionInfoModel, List<BaseModel> items, int position,
                           String player) {
        // The new fragment is never attached. Its openDetail uses only its arguments, not a view
        // or a host.
        new MovieSeriesListFragment().openDetail(context, connectionInfoModel, items, position, player);
    }
}
