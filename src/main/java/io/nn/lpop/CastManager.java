package io.nn.lpop;

import com.google.android.gms.cast.framework.CastSession;

/** The app's cast state and the apps a trailer can open in. */
public class CastManager {
    /** YouTube apps in the order they are tried. */
    public static final String[] youtubePackages = {
            "com.google.android.youtube", "com.google.android.youtube.tv", "com.google.android.youtube.googletv"};

    /** The connected cast session, or null. */
    public static CastSession castSession;
}
