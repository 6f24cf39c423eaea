/*
 * Carries a supervision's id and name as a Parcelable, written as a long and then a string.
 */
package com.landavel.bts_sjb.business.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Supervision implements Parcelable {
    public long id;
    public String name;

    public Supervision() {
    }

    /**
     * Must read id before name to match writeToParcel, since a Parcel stores values by position,
     * not by name.
     */
    protected Supervision(Parcel in) {
        id = in.readLong();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the static field Android looks up to rebuild instances from a Parcel.
     */
    public static final Creator<Supervision> CREATOR = new Creator<Supervision>() {
        @Override
        public Supervision createFromParcel(Parcel in) {
            return new Supervision(in);
        }

        @Override
        public Supervision[] newArray(int size) {
            return new Supervision[size];
        }
    };
}
