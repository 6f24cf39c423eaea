/*
 * Answer that lists introducers. Each Introducer is Parcelable, so it can be put in an Android
 * Intent or Bundle with the selected and editRemark fields carried along.
 */
package com.landavel.bts_sjb.business.jasondata;

import android.os.Parcel;
import android.os.Parcelable;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 介绍人列表；selected、editRemark只在界面上使用
 */
public class IntroducerListGet extends BaseGet {
    public ArrayList<Introducer> introducers = new ArrayList<>();

    public static class Introducer implements Parcelable {
        public long id;
        public String name;
        public String phoneNo;
        public String typeName;
        public String work;
        public String remark;
        public float defaultFee;
        public boolean selected;
        public String editRemark;

        /**
         * No-argument constructor for creating an Introducer without a Parcel.
         */
        public Introducer() {
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them. A Parcel carries no
         * field names, so adding or reordering a field means changing both methods the same way,
         * or every later field reads the wrong data.
         */
        protected Introducer(Parcel in) {
            id = in.readLong();
            name = in.readString();
            phoneNo = in.readString();
            typeName = in.readString();
            work = in.readString();
            remark = in.readString();
            defaultFee = in.readFloat();
            // The boolean travels as one byte: 1 is written for true and 0 for false. Any non-zero
            // byte reads back as true.
            selected = in.readByte() != 0;
            editRemark = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(name);
            dest.writeString(phoneNo);
            dest.writeString(typeName);
            dest.writeString(work);
            dest.writeString(remark);
            dest.writeFloat(defaultFee);
            dest.writeByte(selected ? (byte) 1 : (byte) 0);
            dest.writeString(editRemark);
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no special content flags are reported.
            return 0;
        }

        /**
         * The Android framework uses this Creator to rebuild one Introducer, or a sized array of
         * them, from a Parcel.
         */
        public static final Creator<Introducer> CREATOR = new Creator<Introducer>() {
            @Override
            public Introducer createFromParcel(Parcel in) {
                return new Introducer(in);
            }

            @Override
            public Introducer[] newArray(int size) {
                return new Introducer[size];
            }
        };
    }
}
