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
import com.ixsalin.iptv.android.models.VodModel;

import java.util.ArrayList;
import java.util.List;

import io.nn.lpop.BackgroundTask;
import io.nn.lpop.VodSeriesListAdapter2;

/**
 * A dashboard of DashBoardActivity: the connection's movies in a row of poster cards (sized by the
 * grid container ll_vod) with a search field that filters them. The cards are VodSeriesListAdapter2's;
 * DashboardFourteenFragment uses VodSeriesListAdapter3.
 */
public abstract class DashboardGridFragment extends Fragment {
    public EditText searchField;
    public View gridContainer;
    public RecyclerView recyclerView;
    public RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        searchField = view.findViewById(R.id.et_search);
        gridContainer = view.findViewById(R.id.ll_vod);
        recyclerView = view.findViewById(R.id.recycler_vod);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext(), LinearLayoutManager.HORIZONTAL, false));
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (adapter != null) {
                    filter(s.toString());
                }
            }
        });
        loadMovies();
        return view;
    }

    public ConnectionInfoModel connection() {
        return ((DashBoardActivity) requireActivity()).connectionInfoModel;
    }

    /**
     * Reads the connection's movies off the main thread; once the grid container has its size (the
     * adapters size the cards from it), shows them in a new adapter, filtered by the search text and
     * sorted by the saved sort mode.
     */
    @SuppressLint("StaticFieldLeak")
    public void loadMovies() {
        Context context = requireContext();
        long connectionId = connection().getUid();
        new BackgroundTask<Void, List<VodModel>>() {
            @Override
            public List<VodModel> doInBackground(Void... params) {
                return AppDatabase.getInstance(context).getMovies(connectionId);
            }

            @Override
            public void onPostExecute(List<VodModel> movies) {
                if (ViewCompat.isLaidOut(gridContainer)) {
                    showMovies(new ArrayList<>(movies));
                } else {
                    gridContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                            v.removeOnLayoutChangeListener(this);
                            v.post(() -> showMovies(new ArrayList<>(movies)));
                        }
                    });
                }
            }
        }.execute();
    }

    public void showMovies(List<BaseModel> movies) {
        adapter = createAdapter(movies);
        recyclerView.setAdapter(adapter);
        filter(searchField.getText().toString());
    }

    /** Opens the detail of a card with the saved movie player. */
    public void openItem(List<BaseModel> items, int position) {
        openDetail(requireContext(), connection(), items, position, MyApplication.getInstance().getPrefManager().getVodPlayer());
    }

    /** The cards: a click opens the detail, a removal (favourite) reloads the movies. */
    public RecyclerView.Adapter<RecyclerView.ViewHolder> createAdapter(List<BaseModel> movies) {
        return new VodSeriesListAdapter2(requireContext(), movies, new VodSeriesListAdapter2.OnItemActionListener() {
            @Override
            public void onItemRemoved(int position) {
                loadMovies();
            }

            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, BaseModel model, int position) {
                openItem(((VodSeriesListAdapter2) adapter).items, position);
            }

            @Override
            public void onItemPressed(int position) {
            }
        }, connection(), null, false, "", gridContainer);
    }

    public void filter(String query) {
        ((VodSeriesListAdapter2) adapter).filter(query);
    }

    /** Opens the detail screen of items[position]. */
    public void openDetail(Context context, ConnectionInfoModel connectionInfoModel, List<BaseModel> items, int position,
                           String player) {
        new MovieSeriesListFragment().openDetail(context, connectionInfoModel, items, position, player);
    }
}
