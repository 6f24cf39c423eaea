/*
 * Describes an item with an id, name, URL and two display flags, passed between components as a
 * Parcelable, with equality decided by id alone.
 */
package com.landavel.bts_sjb.business.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PortraitInfo implements Parcelable {
    public long id;
    public String name;
    public String url;
    public boolean isAdd;
    public boolean showArrow;

    @Override
    public boolean equals(Object obj) {   //按id比较两个对象
        try {
            PortraitInfo p = (PortraitInfo) obj;
            if (p.id == id) {
                return true;
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return false;

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.url);
        // Each flag is stored as a single byte, 1 for true and 0 for false, and the Parcel
        // constructor treats any nonzero byte as true.
        dest.writeByte(this.isAdd ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showArrow ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public PortraitInfo() {
    }

    protected PortraitInfo(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.url = in.readString();
        this.isAdd = in.readByte() != 0;
        this.showArrow = in.readByte() != 0;
    }

    public static final Parcelable.Creator<PortraitInfo> CREATOR = new Parcelable.Creator<PortraitInfo>() {
        @Override
        public PortraitInfo createFromParcel(Parcel source) {
            return new PortraitInfo(source);
        }

        @Override
        public PortraitInfo[] newArray(int size) {
            return new PortraitInfo[size];
        }
    };
}
