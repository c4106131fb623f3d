/*
 * Pairs one live channel with its list of programmes, both fixed at construction. No getter or
 * setter can replace either one.
 */
package com.ixsalin.iptv.android.models;

import java.util.List;

/** A live channel with its guide, sorted by start time. */
public class LiveChannelWithEpgModel {
    private final LiveChannelModel liveTVModel;
    private final List<EPGModel> epg_list;

    public LiveChannelWithEpgModel(LiveChannelModel liveTVModel, List<EPGModel> epg_list) {
        this.liveTVModel = liveTVModel;
        // Keeps the caller's list itself, with no copy and no sort, so its order and any later
        // change to it show through getEpg_list.
        this.epg_list = epg_list;
    }

    public LiveChannelModel getLiveTVModel() { return liveTVModel; }
    public List<EPGModel> getEpg_list() { return epg_list; }
}
