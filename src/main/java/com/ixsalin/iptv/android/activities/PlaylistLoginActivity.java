/*
 * The start screen has two panes in one layout: a container that gets LoginPortal1StreamFragment
 * on first creation, and a list of saved playlists. selectTab switches which pane is visible. For
 * the playlists tab it reloads every saved connection off the main thread and then fills the list
 * by friendly name. Choosing a playlist opens its dashboard with that connection.
 */
package com.ixsalin.iptv.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.crypto.plus.player.R;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.logins.LoginPortal1StreamFragment;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.RemoteConfigModel;

import java.util.ArrayList;
import java.util.List;

import io.nn.lpop.BackgroundTask;

/** The app's start: the OneStream portal login, and the playlists tab (tab 2) with the saved logins. */
public class PlaylistLoginActivity extends FragmentActivity {
    public boolean oneStreamSelected;
    /** The online account's endpoints (from the remote config). */
    public RemoteConfigModel remoteConfig;
    public ListView playlistList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist_login);
        // This is null when nothing is saved and the bundled asset cannot be read, so readers of
        // this field must allow for null.
        remoteConfig = MyApplication.getRemoteConfig();
        playlistList = findViewById(R.id.list_playlists);
        // Only on first creation: after recreation the fragment manager restores the login
        // fragment, and adding again would put a second one into the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_login_container, LoginPortal1StreamFragment.newInstance("", "")).commit();
        }
    }

    /** Tab 2 shows the saved playlists; any other tab the login form. */
    public void selectTab(int tab) {
        // Any tab number other than 2, such as 0 or 1, shows the login form and starts no database
        // work.
        boolean playlists = tab == 2;
        findViewById(R.id.fl_login_container).setVisibility(playlists ? View.GONE : View.VISIBLE);
        playlistList.setVisibility(playlists ? View.VISIBLE : View.GONE);
        if (playlists) {
            // Each switch to tab 2 starts a new load, so the list reflects the database at that
            // moment.
            new BackgroundTask<Void, List<ConnectionInfoModel>>() {
                @Override
                public List<ConnectionInfoModel> doInBackground(Void... params) {
                    return AppDatabase.getInstance(PlaylistLoginActivity.this).getAllConnections();
                }

                @Override
                public void onPostExecute(List<ConnectionInfoModel> connections) {
                    List<String> names = new ArrayList<>();
                    for (ConnectionInfoModel c : connections) {
                        // Rows show only the friendly name. Two playlists with the same name look
                        // alike, but each row still maps to its own connection by position.
                        names.add(c.getFriendly_name());
                    }
                    playlistList.setAdapter(new ArrayAdapter<>(PlaylistLoginActivity.this, android.R.layout.simple_list_item_1, names));
                    // The click reads the same connections list the names came from, so row N
                    // opens connection N.
                    playlistList.setOnItemClickListener((parent, view, position, id) -> startActivity(
                            new Intent(PlaylistLoginActivity.this, DashBoardActivity.class)
                                    .putExtra("connectionInfoModel", connections.get(position))));
                }
            }.execute();
        }
    }
}
