/*
 * Models a quote as floors holding rooms, which hold products, and moves the whole tree between
 * screens as parcels. Each level writes its own fields first and then its child list, and reads
 * them back in the same order. Room.CREATOR and Product.CREATOR rebuild the children. The list
 * fields start empty in the no-argument constructors and are replaced by the lists read when
 * unparcelled.
 */
package com.landavel.bts_sjb.business.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 报价中的楼层和房间（面积、冷/热/风量标准和房间产品）
 */

public class FloorAndRooms implements Parcelable {
    public long id;
    public String name;
    public ArrayList<Room> rooms = new ArrayList<>();

    public FloorAndRooms() {
    }

    /**
     * The read order must match writeToParcel: id, name, then rooms. Any field added to one method
     * must be added to the other at the same position.
     */
    protected FloorAndRooms(Parcel in) {
        id = in.readLong();
        name = in.readString();
        rooms = in.createTypedArrayList(Room.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeTypedList(rooms);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FloorAndRooms> CREATOR = new Creator<FloorAndRooms>() {
        @Override
        public FloorAndRooms createFromParcel(Parcel in) {
            return new FloorAndRooms(in);
        }

        @Override
        public FloorAndRooms[] newArray(int size) {
            return new FloorAndRooms[size];
        }
    };

    /**
     * A nested static class, so it can be parcelled on its own and created without a floor.
     */
    public static class Room implements Parcelable {
        public long id;
        public String name;
        public float area;          //面积
        public float coolStandard;  //制冷标准 W/㎡
        public float warmStandard;  //制热标准 W/㎡
        public float windStandard;  //新风标准
        public ArrayList<Product> products = new ArrayList<>();

        public Room() {
        }

        /**
         * Reads the four floats in the order area, cool, warm, wind. Every float takes the same
         * width, so swapping two writes would silently swap the two values.
         */
        protected Room(Parcel in) {
            id = in.readLong();
            name = in.readString();
            area = in.readFloat();
            coolStandard = in.readFloat();
            warmStandard = in.readFloat();
            windStandard = in.readFloat();
            products = in.createTypedArrayList(Product.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(name);
            dest.writeFloat(area);
            dest.writeFloat(coolStandard);
            dest.writeFloat(warmStandard);
            dest.writeFloat(windStandard);
            dest.writeTypedList(products);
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
}
