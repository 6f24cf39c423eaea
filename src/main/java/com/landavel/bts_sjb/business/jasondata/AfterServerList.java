/*
 * Holds a list of service items, and each Server can be written to an Android Parcel and rebuilt
 * from one so screens can hand chosen items to each other. The Parcel constructor must read fields
 * in the same order that writeToParcel writes them.
 */
package com.landavel.bts_sjb.business.jasondata;

import android.os.Parcel;
import android.os.Parcelable;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer of /repair/getserver.
 */
public class AfterServerList extends BaseGet {
    public ArrayList<Server> serverlist = new ArrayList<>();

    /**
     * A service item; the picker passes the chosen ones back and forth as parcelables.
     */
    public static class Server implements Parcelable {
        public long id;
        public int num;
        public float money;
        public String name;
        public boolean selected;

        public Server() {
        }

        /**
         * Reads id, num, money, name and selected in that order, matching writeToParcel. Changing
         * the order on one side only would shift every later field.
         */
        protected Server(Parcel in) {
            id = in.readLong();
            num = in.readInt();
            money = in.readFloat();
            name = in.readString();
            // The boolean travels as one byte, where any nonzero value reads as true.
            selected = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeInt(num);
            dest.writeFloat(money);
            dest.writeString(name);
            dest.writeByte(selected ? (byte) 1 : (byte) 0);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android calls this creator to rebuild single Server objects and Server arrays from a
         * parcel.
         */
        public static final Creator<Server> CREATOR = new Creator<Server>() {
            @Override
            public Server createFromParcel(Parcel in) {
                return new Server(in);
            }

            @Override
            public Server[] newArray(int size) {
                return new Server[size];
            }
        };
    }
}
