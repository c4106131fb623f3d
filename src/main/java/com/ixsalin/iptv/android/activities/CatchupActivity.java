/*
 * Shows the catch-up list for one playlist. onCreate reads the connection from the intent and
 * makes a vertical RecyclerView the whole content view. It then loads the rows of channels with
 * their guide on a background task and sets the adapter in the result callback. Tapping a row
 * opens that row's channel full screen in RemainderTVActivity, passing the same connection along.
 */
package com.ixsalin.iptv.android.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannelWithEpgModel;

import java.util.List;

import io.nn.lpop.BackgroundTask;
import io.nn.lpop.CatchupChannelAdapter;

/** The catch-up screen: the connection's live channels with their current programme. */
public class CatchupActivity extends FragmentActivity {
    public ConnectionInfoModel connectionInfoModel;
    public RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is required: doInBackground reads its uid, so a missing extra leaves this null
        // and the query call cannot run.
        connectionInfoModel = (ConnectionInfoModel) getIntent().getSerializableExtra("connectionInfoModel");
        recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        setContentView(recyclerView);
        new BackgroundTask<Void, List<LiveChannelWithEpgModel>>() {
            @Override
            public List<LiveChannelWithEpgModel> doInBackground(Void... params) {
                return AppDatabase.getInstance(CatchupActivity.this).getLiveChannelsWithEpg(connectionInfoModel.getUid());
            }

            @Override
            public void onPostExecute(List<LiveChannelWithEpgModel> channels) {
                // The click handler indexes the same channels list the adapter was built from, so
                // position maps straight to the tapped channel. The group "all" and media_type
                // "live_fullscreen" are fixed for this entry point.
                recyclerView.setAdapter(new CatchupChannelAdapter(CatchupActivity.this, channels, (holder, position) -> {
                    Intent intent = new Intent(CatchupActivity.this, RemainderTVActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfoModel);
                    intent.putExtra("currentlySelectedGroupName", "all");
                    intent.putExtra("media_type", "live_fullscreen");
                    intent.putExtra("currentPlayingChannel", channels.get(position).getLiveTVModel());
                    startActivity(intent);
                }));
            }
        }.execute();
    }
}
