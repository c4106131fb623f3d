package com.ixsalin.iptv.android.fragments;

/** The phone dashboard: the movies and series in VodSeriesListAdapter2's cards. */
public class DashboardSixTeenFragment extends DashboardGridFragment {
}
