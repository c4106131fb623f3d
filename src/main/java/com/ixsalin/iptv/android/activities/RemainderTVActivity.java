/*
 * Plays one stream full screen in a VideoView that is the whole content view. A media_url extra
 * wins. Without one, the URL is built from the connection's domain and credentials and the
 * channel's stream id.
 */
package com.ixsalin.iptv.android.activities;

import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;

import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;

/**
 * The app's full-screen player: Android's VideoView playing the stream given as media_url, else
 * the live channel's stream.
 */
public class RemainderTVActivity extends FragmentActivity {
    public VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConnectionInfoModel connection = (ConnectionInfoModel) getIntent().getSerializableExtra("connectionInfoModel");
        LiveChannelModel channel = (LiveChannelModel) getIntent().getSerializableExtra("currentPlayingChannel");
        videoView = new VideoView(this);
        setContentView(videoView);
        String url = getIntent().getStringExtra("media_url");
        if (url == null) {
            // Example: domain D, user u, password p and stream id 42 give D/live/u/p/42.ts. This
            // path needs both the connection and currentPlayingChannel extras.
            url = connection.getDomain_url() + "/live/" + connection.getUsername() + "/" + connection.getPassword()
                    + "/" + channel.getStream_id() + ".ts";
        }
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }
}
