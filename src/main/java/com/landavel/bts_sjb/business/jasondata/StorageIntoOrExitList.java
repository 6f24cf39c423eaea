/*
 * Holds one page of vouchers and makes their product lines parcelable. Each Data entry is a
 * voucher with its code, store, agent, contacts and salesman names, operation time and products.
 * Product writes its fields to a Parcel, and CREATOR rebuilds them through the Parcel constructor.
 * That constructor must read the fields in exactly the order writeToParcel wrote them.
 */
package com.landavel.bts_sjb.business.jasondata;

import android.os.Parcel;
import android.os.Parcelable;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /storage/getwaitinlist and /storage/getwaitoutlist: vouchers waiting to be scanned in
 * or out.
 */
public class StorageIntoOrExitList extends BaseGet {
    public List<Data> list = new ArrayList<>();

    /**
     * Data itself is not Parcelable; only its product entries can travel in a Parcel.
     */
    public static class Data {
        public long id;
        public String code;
        public int voucher;
        public String storeName;
        public String agentName;
        public String contactsName;
        public String salesmanName;
        public long opertionTime;
        public ArrayList<Product> products = new ArrayList<>();
    }

    /**
     * Parcelable because a voucher's products are handed to the scan screen in an intent;
     * barCodeList and showBarCode are kept by that screen only.
     */
    public static class Product implements Parcelable {
        public String productCode;
        public String productName;
        public String productModel;
        public String brandName;
        public String unitName;
        public float num;
        public String barCodes;
        public ArrayList<String> barCodeList = new ArrayList<>();
        public boolean showBarCode;

        public Product() {
        }

        /**
         * Reads the fields back in the same order writeToParcel writes them. Adding, removing or
         * reordering a field on one side only would shift every later value into the wrong field.
         */
        protected Product(Parcel in) {
            productCode = in.readString();
            productName = in.readString();
            productModel = in.readString();
            brandName = in.readString();
            unitName = in.readString();
            num = in.readFloat();
            barCodes = in.readString();
            // If barCodeList was null when written, this reads back null instead of an empty list.
            barCodeList = in.createStringArrayList();
            // The boolean travels as one byte, 1 for true and 0 for false, matching the write
            // below.
            showBarCode = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(productCode);
            dest.writeString(productName);
            dest.writeString(productModel);
            dest.writeString(brandName);
            dest.writeString(unitName);
            dest.writeFloat(num);
            dest.writeString(barCodes);
            dest.writeStringList(barCodeList);
            dest.writeByte((byte) (showBarCode ? 1 : 0));
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are reported.
            return 0;
        }

        public static final Creator<Product> CREATOR = new Creator<Product>() {
            @Override
            public Product createFromParcel(Parcel in) {
                return new Product(in);
            }

            @Override
            public Product[] newArray(int size) {
                return new Product[size];
            }
        };
    }
}
