/*
 * Shows one TextView holding a title as the whole screen; subclasses change only the text, by
 * overriding title().
 */
package com.ixsalin.iptv.android.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixsalin.iptv.android.models.ConnectionInfoModel;

/** The settings menu of a playlist, in its plainest form: its title. */
public class SettingListActivity extends FragmentActivity {
    public ConnectionInfoModel connectionInfoModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectionInfoModel = (ConnectionInfoModel) getIntent().getSerializableExtra("connectionInfoModel");
        TextView title = new TextView(this);
        title.setText(title());
        setContentView(title);
    }

    /**
     * Called during onCreate. SettingsFragmentActivity overrides it to return the req_name extra;
     * a null result leaves the text empty.
     */
    protected String title() {
        return "Settings";
    }
}
