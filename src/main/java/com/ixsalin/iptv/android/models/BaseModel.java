/*
 * Lets a movie, series, season or episode go into an Intent or Bundle as one Parcelable by writing
 * the whole object into the Parcel as a single Serializable value, and reading it back through
 * CREATOR.
 */
package com.ixsalin.iptv.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/** A movie, series, season or episode; parcelled through its serialized form. */
public abstract class BaseModel implements Parcelable, Serializable {

    public static final Creator<BaseModel> CREATOR = new Creator<BaseModel>() {
        @Override
        public BaseModel createFromParcel(Parcel in) {
            // readSerializable rebuilds whichever concrete subclass was written, so this cast
            // holds for every subclass; any field a subclass adds must itself be Serializable, or
            // writing the object fails.
            return (BaseModel) in.readSerializable();
        }

        @Override
        public BaseModel[] newArray(int size) {
            return new BaseModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
