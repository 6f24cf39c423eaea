/*
 * Holds the payload for editing a repair order and defines the Image, Linkman and Product types
 * that the other repair classes reuse. Product is Parcelable and flattens its nested bland and
 * type objects into four strings of the parcel, so those nested classes need no Parcelable of
 * their own. writeToParcel and the Parcel constructor must keep an identical field order.
 */
package com.landavel.bts_sjb.business.jasondata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Request body for /repair/editnew when an existing repair order is edited.
 */
public class RepairEditSend extends JsondataSend {
    public Repair repair = new Repair();
    public String userId;

    public static class Repair {
        public int urgency;
        public int guarantee;
        public int custType;
        public int type;
        public long reqTime;
        public long id;
        /**
         * salesmanId is boxed and can be null, while the other ids are primitive and default to 0.
         */
        public Long salesmanId;
        public String source;
        public String custName;
        public String addr;
        public String phoneNo;
        public String client;
        public String clientTelNo;
        public String factoryNo;
        public String telNo;
        public String content;
        public ArrayList<Linkman> linkmans = new ArrayList<>();
        public ArrayList<Product> products = new ArrayList<>();
        public ArrayList<Image> images = new ArrayList<>();
        public ArrayList<Long> toUserIds = new ArrayList<>();

        public static class Image {
            /**
             * Only the id is sent for each image; it is a boxed Long and may be null.
             */
            public Long id;
        }

        public static class Linkman {
            public String name;
            public String phoneNo;
            public long id;
        }

        /**
         * Passed between screens as a parcelable; bland and type start out as empty objects,
         * since callers write into them on a new product.
         */
        public static class Product implements Parcelable {
            public String name;
            public Bland bland = new Bland();
            public String model;
            public String remark;
            public String barCode;
            public long installTime;
            public String code;
            public Type type = new Type();

            public static class Bland {
                public String name;
                public String code;
            }

            public static class Type {
                public String name;
                public String code;
            }

            public Product() {
            }

            protected Product(Parcel in) {
                name = in.readString();
                // This writes into the Bland created by the field initializer. Initializers run
                // before the constructor body, so bland is never null at this point.
                bland.name = in.readString();
                bland.code = in.readString();
                model = in.readString();
                remark = in.readString();
                barCode = in.readString();
                installTime = in.readLong();
                code = in.readString();
                // type is likewise already created, so both strings land in a fresh Type.
                type.name = in.readString();
                type.code = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(name);
                // A null bland is written as two null strings. Reading back always yields a
                // non-null Bland holding nulls; for example, bland set to null before sending
                // returns as a Bland whose name and code are null.
                dest.writeString(bland == null ? null : bland.name);
                dest.writeString(bland == null ? null : bland.code);
                dest.writeString(model);
                dest.writeString(remark);
                dest.writeString(barCode);
                // installTime is a primitive long, so it is always written and defaults to 0.
                dest.writeLong(installTime);
                dest.writeString(code);
                // type gets the same null handling as bland: two null strings out, and a non-null
                // Type holding nulls back in.
                dest.writeString(type == null ? null : type.name);
                dest.writeString(type == null ? null : type.code);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Android finds this CREATOR through its field name when rebuilding a Product from a
             * parcel.
             */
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
}
