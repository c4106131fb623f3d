package com.ixsalin.iptv.android.fragments;

import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.SeriesInfoModel;
import com.ixsalin.iptv.android.models.SeriesModel;
import com.ixsalin.iptv.android.models.VodModel;

import java.util.Comparator;

/** The live categories screen; here only its comparator that other screens use. */
public class LiveCategoryFragment {

    /** Orders items by their name, ignoring case; items without a name come first. */
    public static class NameComparator implements Comparator<BaseModel> {
        @Override
        public int compare(BaseModel a, BaseModel b) {
            // Neither side is ever null. An item of another type counts as unnamed, so it sorts
            // first: "" comes before "abc".
            return nameOf(a).compareToIgnoreCase(nameOf(b));
        }

        private static String nameOf(BaseModel model) {
            String name = null;
            if (model instanceof SeriesInfoModel.Seasons) {
                name = ((SeriesInfoModel.Seasons) model).getName();
            } else if (model instanceof VodModel) {
                name = ((VodModel) model).getName();
            } else if (model instanceof SeriesModel) {
                name = ((SeriesModel) model).getName();
            }
            // Null names become "" so compareToIgnoreCase never receives null.
            return name != null ? name : "";
        }
    }
}
