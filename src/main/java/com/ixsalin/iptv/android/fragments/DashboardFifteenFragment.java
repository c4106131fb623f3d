package com.ixsalin.iptv.android.fragments;

/** The TV dashboard: the movies and series in VodSeriesListAdapter2's cards. */
public class DashboardFifteenFragment extends DashboardGridFragment {
}
