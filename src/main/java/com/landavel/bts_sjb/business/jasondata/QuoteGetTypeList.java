/*
 * Lists quote categories, each a Type that can be handed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must keep one field order: id, typeName,
 * select, outMachines, products. A Parcel holds no field names, so any reordering on one side only
 * shifts every later read.
 */
package com.landavel.bts_sjb.business.jasondata;

import android.os.Parcel;
import android.os.Parcelable;

import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.business.bean.OutMachineInfo;
import com.landavel.bts_sjb.business.bean.Product;

import java.util.ArrayList;

/**
 * 报价类别；类别id为1的是主机，其产品放在outMachines，其余放在products
 */
public class QuoteGetTypeList extends BaseGet {
    public ArrayList<Type> types = new ArrayList<>();

    public static class Type implements Parcelable {
        public long id;
        public String typeName;
        /**
         * select goes into the parcel as one byte, 1 or 0, and is read back as true for any
         * nonzero byte.
         */
        public boolean select;
        public ArrayList<OutMachineInfo> outMachines = new ArrayList<>();
        public ArrayList<Product> products = new ArrayList<>();

        public Type() {
        }

        protected Type(Parcel in) {
            id = in.readLong();
            typeName = in.readString();
            select = in.readByte() != 0;
            // createTypedArrayList builds a fresh list through each element type's CREATOR,
            // replacing the empty list set by the initializer.
            outMachines = in.createTypedArrayList(OutMachineInfo.CREATOR);
            products = in.createTypedArrayList(Product.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(typeName);
            dest.writeByte(select ? (byte) 1 : (byte) 0);
            // A null list is written with a length of -1 and comes back as null rather than empty,
            // so setting a list to null does not survive as an empty one.
            dest.writeTypedList(outMachines);
            dest.writeTypedList(products);
        }

        @Override
        public int describeContents() {
            // No field holds a file descriptor, so no content flags are reported.
            return 0;
        }

        public static final Creator<Type> CREATOR = new Creator<Type>() {
            @Override
            public Type createFromParcel(Parcel in) {
                return new Type(in);
            }

            @Override
            public Type[] newArray(int size) {
                return new Type[size];
            }
        };
    }
}
