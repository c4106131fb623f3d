package io.nn.lpop;

import java.util.function.Supplier;

/** Remembers which kind of playlist was added last. */
public class PlaylistHelper {
    private static final PlaylistHelper HELPER = new PlaylistHelper();
    /**
     * The supplier always returns the same helper, so playlistType is shared by every caller.
     */
    public static final Supplier<PlaylistHelper> INSTANCE = () -> HELPER;

    public String playlistType;

    public void setPlaylistType(String playlistType) {
        this.playlistType = playlistType;
    }
}
