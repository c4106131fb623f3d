package io.nn.lpop;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixsalin.iptv.android.models.MediaInfoModel;

/** Shows a detail screen's title (its logo when the panel gives one) and opens or closes a panel. */
public class ViewHelper {

    /** The title as text: name, else fallbackName. */
    public void loadPreviewTitle(String name, Activity activity, ImageView logo, TextView title, String fallbackName) {
        showTitle(TextUtils.isEmpty(name) ? fallbackName : name, null, activity, logo, title);
    }

    /** The title of the panel's details: its logo image when they give one, else the name. */
    public void loadTmdbPreview(MediaInfoModel info, Activity activity, ImageView logo, TextView title, String extra) {
        showTitle(info.getName(), info.getLogo(), activity, logo, title);
    }

    /**
     * Leaves exactly one of logo and title visible. A null or empty logoUrl, which
     * loadPreviewTitle always passes, shows the text.
     */
    private void showTitle(String name, String logoUrl, Activity activity, ImageView logo, TextView title) {
        title.setText(name);
        // Glide refuses a destroyed activity, so in that case the text title shows instead of the
        // logo being loaded.
        if (TextUtils.isEmpty(logoUrl) || activity.isDestroyed()) {
            logo.setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);
        } else {
            Glide.with(activity).load(logoUrl).into(logo);
            logo.setVisibility(View.VISIBLE);
            title.setVisibility(View.GONE);
        }
    }

    /**
     * collapseView hides with GONE, so a collapsed panel takes no layout space.
     */
    public void expandView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public void collapseView(View view) {
        view.setVisibility(View.GONE);
    }
}
