/*
 * Holds a named payment with a long time value and a float amount, parceled as string, long,
 * float.
 */
package com.landavel.bts_sjb.business.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PaysType implements Parcelable {

    public String name;
    public long time;
    public float money;

    public PaysType() {
    }

    /**
     * The order of reads here must mirror writeToParcel, because a Parcel keeps values by position
     * and a mismatch would scramble them.
     */
    protected PaysType(Parcel in) {
        name = in.readString();
        time = in.readLong();
        money = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeLong(time);
        dest.writeFloat(money);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PaysType> CREATOR = new Creator<PaysType>() {
        @Override
        public PaysType createFromParcel(Parcel in) {
            return new PaysType(in);
        }

        @Override
        public PaysType[] newArray(int size) {
            return new PaysType[size];
        }
    };
}
