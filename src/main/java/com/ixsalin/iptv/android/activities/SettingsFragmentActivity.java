package com.ixsalin.iptv.android.activities;

/** One settings page, named by the extra req_name (req_tag its number), in its plainest form. */
public class SettingsFragmentActivity extends SettingListActivity {

    @Override
    protected String title() {
        // Without req_name this is null and the page shows no title.
        return getIntent().getStringExtra("req_name");
    }
}
