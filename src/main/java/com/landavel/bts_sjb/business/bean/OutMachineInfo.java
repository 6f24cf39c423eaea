/*
 * Carries an outdoor unit's install fee, descriptive strings, product code and the rooms it serves
 * between Android components as a Parcelable. The outer class and the nested Room each write their
 * fields to a Parcel in writeToParcel. They read the fields back in the same order in their Parcel
 * constructors, which CREATOR calls. The room list travels inside the outer Parcel as typed Room
 * entries.
 */
package com.landavel.bts_sjb.business.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 外机信息
 */

public class OutMachineInfo implements Parcelable {
    public float installFee;    //安装费用
    public String machineInfo;    //机器信息
    public String model;        //型号
    public String price;        //总价
    public String rongliang;    //匹数或者kw
    public String productCode;
    /**
     * Starts empty so callers can add rooms without a null check; unparceling replaces it with the
     * list read from the Parcel, and a null list written by writeTypedList comes back as null.
     */
    public ArrayList<Room> roomIds = new ArrayList<>();

    public static class Room implements Parcelable {
        public int id;
        public long floorId;
        public String name;

        public Room() {
        }

        /**
         * Reads the int, long and string in exactly the order writeToParcel wrote them; changing
         * one side without the other shifts every later value.
         */
        protected Room(Parcel in) {
            id = in.readInt();
            floorId = in.readLong();
            name = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeLong(floorId);
            dest.writeString(name);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Room> CREATOR = new Creator<Room>() {
            @Override
            public Room createFromParcel(Parcel in) {
                return new Room(in);
            }

            @Override
            public Room[] newArray(int size) {
                return new Room[size];
            }
        };
    }

    public OutMachineInfo() {
    }

    protected OutMachineInfo(Parcel in) {
        installFee = in.readFloat();
        machineInfo = in.readString();
        model = in.readString();
        price = in.readString();
        rongliang = in.readString();
        productCode = in.readString();
        // Each element is rebuilt through Room.CREATOR, and this read has to stay last to match
        // writeTypedList at the end of writeToParcel.
        roomIds = in.createTypedArrayList(Room.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(installFee);
        dest.writeString(machineInfo);
        dest.writeString(model);
        dest.writeString(price);
        dest.writeString(rongliang);
        dest.writeString(productCode);
        dest.writeTypedList(roomIds);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OutMachineInfo> CREATOR = new Creator<OutMachineInfo>() {
        @Override
        public OutMachineInfo createFromParcel(Parcel in) {
            return new OutMachineInfo(in);
        }

        @Override
        public OutMachineInfo[] newArray(int size) {
            return new OutMachineInfo[size];
        }
    };
}
