/*
 * Swaps the dashboard's cards for VodSeriesListAdapter3's while DashboardGridFragment keeps the
 * loading, layout timing and search. The base class calls createAdapter once for each row, after
 * that row's container is laid out, and calls filter on every adapter it holds. Both overrides
 * must therefore name the same adapter class.
 */
package com.ixsalin.iptv.android.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.models.BaseModel;

import java.util.List;

import io.nn.lpop.VodSeriesListAdapter3;

/** The tablet dashboard: the movies and series in VodSeriesListAdapter3's cards. */
public class DashboardFourteenFragment extends DashboardGridFragment {

    @Override
    public RecyclerView.Adapter<RecyclerView.ViewHolder> createAdapter(List<BaseModel> items, View rowContainer) {
        // rowContainer goes to the adapter so it can size the cards from the laid-out row.
        return new VodSeriesListAdapter3(requireContext(), items, new VodSeriesListAdapter3.OnItemActionListener() {
            @Override
            public void onItemRemoved(int position) {
            }

            @Override
            public void onItemSelected(int position) {
            }

            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, BaseModel model, int position) {
                // items is the list this adapter was built on, so position indexes the same list
                // that openItem reads.
                openItem(items, position);
            }
        }, connection(), null, false, "", rowContainer);
    }

    /**
     * The cast holds only because createAdapter above builds every row adapter here; the base
     * class cast to VodSeriesListAdapter2 would fail on these adapters.
     */
    @Override
    public void filter(RecyclerView.Adapter<RecyclerView.ViewHolder> rowAdapter, String query) {
        ((VodSeriesListAdapter3) rowAdapter).filter(query);
    }
}
