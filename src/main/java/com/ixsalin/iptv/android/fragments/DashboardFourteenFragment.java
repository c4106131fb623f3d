package com.ixsalin.iptv.android.fragments;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.models.BaseModel;

import java.util.List;

import io.nn.lpop.VodSeriesListAdapter3;

/** The tablet dashboard: the movies in VodSeriesListAdapter3's cards. */
public class DashboardFourteenFragment extends DashboardGridFragment {

    @Override
    public RecyclerView.Adapter<RecyclerView.ViewHolder> createAdapter(List<BaseModel> movies) {
        return new VodSeriesListAdapter3(requireContext(), movies, new VodSeriesListAdapter3.OnItemActionListener() {
            @Override
            public void onItemRemoved(int position) {
                loadMovies();
            }

            @Override
            public void onItemSelected(int position) {
            }

            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, BaseModel model, int position) {
                openItem(((VodSeriesListAdapter3) adapter).items, position);
            }
        }, connection(), null, false, "", gridContainer);
    }

    @Override
    public void filter(String query) {
        ((VodSeriesListAdapter3) adapter).filter(query);
    }
}
