/*
 * Describes a repair order in full: status codes, customer and client contacts, location,
 * products, linkmans, images, handling steps and users. The products and linkmans use the types
 * nested in RepairEditSend.Repair, so those lists can be handed as they are to RepairEditSend or
 * RepairEditNewSend. Only the nested Product here is Parcelable, and it writes its four strings in
 * one fixed order.
 */
package com.landavel.bts_sjb.business.jasondata;

import android.os.Parcel;
import android.os.Parcelable;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer of /repair/detailnew.
 */
public class RepairDetailNew extends BaseGet {
    public Repair repair;

    public static class Repair {
        public String code;
        public int newStatus;
        public int status;
        public int urgency;
        public int guarantee;
        /**
         * salesman and source have no initial value and are null until filled, and Salesman.id is
         * boxed, so it can be null too.
         */
        public Salesman salesman;
        public Source source;
        public String custName;
        public String phoneNo;
        public String telNo;
        public String addr;
        public String client;
        public String clientTelNo;
        public String factoryNo;
        public double latitude;
        public double longitude;
        public int type;
        public String content;
        public long reqTime;
        public long checkTime;
        /**
         * The element type is RepairEditSend.Repair.Product, not the nested Product below, which
         * has only four string fields.
         */
        public ArrayList<RepairEditSend.Repair.Product> products = new ArrayList<>();
        public ArrayList<RepairEditSend.Repair.Linkman> linkmans = new ArrayList<>();
        public ArrayList<Image> images = new ArrayList<>();
        public ArrayList<Handle> handles = new ArrayList<>();
        public int custType;
        public long custId;
        public ArrayList<RepairUser> repairUsers = new ArrayList<>();

        public static class Salesman {
            public String name;
            public Long id;
        }

        public static class Source {
            public String name;
            public String code;
        }

        /**
         * One handling step of the repair, with the products used in it.
         */
        public static class Handle {
            public int type;
            public String userName;
            public long time;
            public String remark;
            public ArrayList<Image> images = new ArrayList<>();
            /**
             * Handle.Product is a separate plain class with num and price, distinct from both
             * other Product types here.
             */
            public ArrayList<Product> products = new ArrayList<>();

            public static class Product {
                public String name;
                public String brandName;
                public String model;
                public int num;
                public float price;
            }
        }

        public static class Image {
            public String url;
            /**
             * Image.id is a boxed Long and may be null; smallurl is carried alongside url.
             */
            public Long id;
            public String ext;
            public String name;
            public String smallurl;
        }

        /**
         * The repaired product as the product-change screen receives and returns it.
         */
        public static class Product implements Parcelable {
            public String name;
            /**
             * blandName matches the field name in RepairEditProductSend.Product, so values copy
             * across field by field.
             */
            public String blandName;
            public String model;
            public String barCode;

            public Product() {
            }

            /**
             * Reads the four strings in exactly the order writeToParcel writes them; null strings
             * come back as null.
             */
            protected Product(Parcel in) {
                name = in.readString();
                blandName = in.readString();
                model = in.readString();
                barCode = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(name);
                dest.writeString(blandName);
                dest.writeString(model);
                dest.writeString(barCode);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Android finds this CREATOR through its field name when rebuilding a Product, so it
             * must stay public static final.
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

        /**
         * Each entry carries an id, a name and a photoUrl; the repairUsers list starts empty.
         */
        public static class RepairUser {
            public long id;
            public String name;
            public String photoUrl;
        }
    }
}
