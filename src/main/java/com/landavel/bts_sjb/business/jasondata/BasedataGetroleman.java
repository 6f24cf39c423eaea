/*
 * Holds a list of people for a role, and each Employ can be written to an Android Parcel and
 * rebuilt from one so screens can pass chosen people along. Coordinates and address stay strings,
 * and the capitalized field names are used as they stand.
 */
package com.landavel.bts_sjb.business.jasondata;

import android.os.Parcel;
import android.os.Parcelable;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 按角色取人员（项目经理、监理、师傅等）
 */
public class BasedataGetroleman extends BaseGet {
    public ArrayList<Employ> employs = new ArrayList<>();

    public static class Employ implements Parcelable {
        public long id;
        public String code;
        public String name;
        public String deptName;
        public String photoUrl;
        public String Latitude;
        public String Longitude;
        public String Addr;
        public boolean selected;

        public Employ() {
        }

        /**
         * Reads id, code, name, deptName, photoUrl, Latitude, Longitude, Addr and selected in that
         * order, matching writeToParcel. A new field must be added to both methods at the same
         * position.
         */
        protected Employ(Parcel in) {
            id = in.readLong();
            code = in.readString();
            name = in.readString();
            deptName = in.readString();
            photoUrl = in.readString();
            Latitude = in.readString();
            Longitude = in.readString();
            Addr = in.readString();
            // selected travels as one byte, where any nonzero value means true.
            selected = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(code);
            dest.writeString(name);
            dest.writeString(deptName);
            dest.writeString(photoUrl);
            dest.writeString(Latitude);
            dest.writeString(Longitude);
            dest.writeString(Addr);
            dest.writeByte(selected ? (byte) 1 : (byte) 0);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android calls this creator to rebuild single Employ objects and Employ arrays from a
         * parcel.
         */
        public static final Creator<Employ> CREATOR = new Creator<Employ>() {
            @Override
            public Employ createFromParcel(Parcel in) {
                return new Employ(in);
            }

            @Override
            public Employ[] newArray(int size) {
                return new Employ[size];
            }
        };
    }
}
