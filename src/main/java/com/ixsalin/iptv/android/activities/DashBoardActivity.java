/*
 * Picks one dashboard fragment for the device and puts it into dashboard_container while the
 * activity starts. The connection from the intent is kept in a public field on the activity.
 */
package com.ixsalin.iptv.android.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.crypto.plus.player.R;
import com.ixsalin.iptv.android.fragments.DashboardFifteenFragment;
import com.ixsalin.iptv.android.fragments.DashboardFourteenFragment;
import com.ixsalin.iptv.android.fragments.DashboardSixTeenFragment;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;

import io.nn.lpop.PlaybackLauncher;

/** The home dashboard of a playlist: the TV, tablet or phone dashboard fragment. */
public class DashBoardActivity extends FragmentActivity {
    public ConnectionInfoModel connectionInfoModel;
    public Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectionInfoModel = (ConnectionInfoModel) getIntent().getSerializableExtra("connectionInfoModel");
        setContentView(R.layout.activity_dashboard);
        // The TV check runs first, so a device that matches both checks gets the TV dashboard.
        // Every device that is neither TV nor tablet gets the phone one.
        if (PlaybackLauncher.isTvDevice(this)) {
            currentFragment = new DashboardFifteenFragment();
        } else if (PlaybackLauncher.isTablet(this)) {
            currentFragment = new DashboardFourteenFragment();
        } else {
            currentFragment = new DashboardSixTeenFragment();
        }
        // commitNow attaches the fragment before onCreate returns. There is no savedInstanceState
        // check here, so a recreated activity swaps the restored fragment for a new one.
        getSupportFragmentManager().beginTransaction().replace(R.id.dashboard_container, currentFragment).commitNow();
    }
}
