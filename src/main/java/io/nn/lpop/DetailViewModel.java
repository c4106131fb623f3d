package io.nn.lpop;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ixsalin.iptv.android.models.HomeContentGroup;

import java.util.ArrayList;

/**
 * The detail screen's shared state: one group of episodes per season, the selected season and its
 * group (the row the detail activity shows), a loading flag and the index of the focused item in
 * the selected season's row (item counter, set by that row).
 */
public class DetailViewModel extends ViewModel {
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>(false);
    /**
     * -1 until a season is selected; selecting one resets it to 0.
     */
    private final MutableLiveData<Integer> itemCounter = new MutableLiveData<>(-1);
    private final MutableLiveData<HomeContentGroup> selectedGroup = new MutableLiveData<>();
    private ArrayList<HomeContentGroup> groups = new ArrayList<>();
    private String groupType;
    private int selectedSeason = -1;

    public LiveData<Boolean> getLoading() {
        return loading;
    }

    public MutableLiveData<Integer> getItemCounter() {
        return itemCounter;
    }

    public LiveData<HomeContentGroup> getSelectedGroup() {
        return selectedGroup;
    }

    /** Selects the season at position; its row starts at its first item. */
    public void selectSeason(int position) {
        // An out-of-range position, which includes any position on an empty list, changes nothing.
        if (position >= 0 && position < groups.size()) {
            selectedSeason = position;
            selectedGroup.setValue(groups.get(position));
            itemCounter.setValue(0);
        }
    }

    /**
     * Replaces the groups (of the given type, e.g. "category"); the first season is selected, as the
     * seasons grid starts at position 0.
     */
    public void submitGroups(ArrayList<HomeContentGroup> groups, String type) {
        loading.setValue(true);
        // A copy, so later changes to the caller's list leave the seasons as they are.
        this.groups = new ArrayList<>(groups);
        this.groupType = type;
        selectedSeason = -1;
        // With no groups, selectSeason(0) does nothing: the counter stays -1 and the selected
        // group keeps its old value.
        itemCounter.setValue(-1);
        selectSeason(0);
        loading.setValue(false);
    }
}
