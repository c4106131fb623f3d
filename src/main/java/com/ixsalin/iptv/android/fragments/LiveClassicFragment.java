package com.ixsalin.iptv.android.fragments;

import com.ixsalin.iptv.android.models.RemoteConfigModel;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** The live TV screen; here only its helpers that other screens call. */
public class LiveClassicFragment {

    /** Follows the URL's HTTP redirects (at most 10) and returns where they end. */
    public static URL getRedirectedUrl(URL url) throws IOException {
        // At most 10 requests. After the tenth redirect, its target is returned without being
        // requested.
        for (int i = 0; i < 10; i++) {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Redirects are followed by hand so that every hop, including one between http and
            // https, is seen here.
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try {
                int code = connection.getResponseCode();
                String location = connection.getHeaderField("Location");
                // A code outside 3xx, or a 3xx without Location, ends the chain at the current
                // URL.
                if (code < 300 || code >= 400 || location == null) {
                    return url;
                }
                // Location may be relative, so it is resolved against the current URL.
                url = new URL(url, location);
            } finally {
                connection.disconnect();
            }
        }
        return url;
    }

    /** The remote config shows the "report" entry (report_enabled "true"). */
    public static boolean isReportEnabled(RemoteConfigModel config) {
        // A null config counts as disabled, and only the exact lowercase "true" enables the entry.
        return config != null && "true".equals(config.getReport_enabled());
    }
}
