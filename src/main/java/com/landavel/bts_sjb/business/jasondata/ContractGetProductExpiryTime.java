/*
 * Holds contractId, a list of Common entries and a list of OtherProduct entries, each with a
 * nested type. Only OtherProduct and its nested types are Parcelable. Each of them writes its
 * fields in writeToParcel and reads them in the same order in its Parcel constructor, so both
 * sides must change together.
 */
package com.landavel.bts_sjb.business.jasondata;

import android.os.Parcel;
import android.os.Parcelable;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

public class ContractGetProductExpiryTime extends BaseGet {

    /**
     * Not initialised, so it stays null until assigned, unlike otherProduct, which starts empty.
     */
    public ArrayList<Common> common;


    /**
     * Plain class with no Parcel support; each entry pairs a startTime with a type code and name.
     */
    public static class Common {
        public long startTime;
        public Type type;

        public static class Type {
            public String code;
            public String name;
        }
    }

    public ArrayList<OtherProduct> otherProduct = new ArrayList<>();

    public long contractId;


    /**
     * Parcelled layout: type, code, name, bland, model, num, then the productBarCode list. This
     * differs from the declaration order, because model and num are declared after Bland.
     */
    public static class OtherProduct implements Parcelable {
        public Type type;

        /**
         * Written and read as code then name. It is a separate class from Common.Type and
         * ContractContractProduct.Product.Type.
         */
        public static class Type implements Parcelable {
            public String code;
            public String name;

            public Type() {

            }

            protected Type(Parcel in) {
                code = in.readString();
                name = in.readString();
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

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(code);
                dest.writeString(name);
            }
        }

        public String code;
        public String name;
        public Bland bland;

        /**
         * Makes type, bland and productBarCode non-null and empty for a freshly built entry; the
         * Parcel constructor keeps any nulls that were written.
         */
        public OtherProduct() {
            type = new Type();
            bland = new Bland();
            productBarCode = new ArrayList<>();
        }

        /**
         * Reads in the same order writeToParcel writes. For example, swapping the code and name
         * reads on one side only would exchange the two strings without any error.
         */
        protected OtherProduct(Parcel in) {
            // Passing the nested class loaders lets readParcelable locate each CREATOR; a null
            // that was written reads back as null.
            type = in.readParcelable(Type.class.getClassLoader());
            code = in.readString();
            name = in.readString();
            bland = in.readParcelable(Bland.class.getClassLoader());
            model = in.readString();
            num = in.readFloat();
            // A list written as null reads back as null; otherwise each element is rebuilt through
            // ProductBarCode.CREATOR.
            productBarCode = in.createTypedArrayList(ProductBarCode.CREATOR);
        }

        /**
         * Parcel finds this static field to recreate entries; newArray returns an array of nulls
         * to be filled.
         */
        public static final Creator<OtherProduct> CREATOR = new Creator<OtherProduct>() {
            @Override
            public OtherProduct createFromParcel(Parcel in) {
                return new OtherProduct(in);
            }

            @Override
            public OtherProduct[] newArray(int size) {
                return new OtherProduct[size];
            }
        };

        @Override
        public int describeContents() {
            // Zero signals that no file descriptors are contained.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(type, flags);
            dest.writeString(code);
            dest.writeString(name);
            dest.writeParcelable(bland, flags);
            dest.writeString(model);
            dest.writeFloat(num);
            dest.writeTypedList(productBarCode);
        }

        /**
         * Same two-string layout as Type, parcelled as code then name.
         */
        public static class Bland implements Parcelable {
            public String code;
            public String name;

            public Bland() {

            }

            protected Bland(Parcel in) {
                code = in.readString();
                name = in.readString();
            }

            public static final Creator<Bland> CREATOR = new Creator<Bland>() {
                @Override
                public Bland createFromParcel(Parcel in) {
                    return new Bland(in);
                }

                @Override
                public Bland[] newArray(int size) {
                    return new Bland[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(code);
                dest.writeString(name);
            }
        }

        public String model;
        public float num;


        /**
         * Parcelled as barCode then expiryTime. It is a separate class from
         * ContractContractProduct.Product.ProductBarCode, so lists of one cannot be assigned to
         * the other.
         */
        public static class ProductBarCode implements Parcelable {
            public String barCode;
            public long expiryTime;

            public ProductBarCode() {

            }

            protected ProductBarCode(Parcel in) {
                barCode = in.readString();
                expiryTime = in.readLong();
            }

            public static final Creator<ProductBarCode> CREATOR = new Creator<ProductBarCode>() {
                @Override
                public ProductBarCode createFromParcel(Parcel in) {
                    return new ProductBarCode(in);
                }

                @Override
                public ProductBarCode[] newArray(int size) {
                    return new ProductBarCode[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(barCode);
                dest.writeLong(expiryTime);
            }
        }

        /**
         * Declared after the constructors but still set by them; the no-arg constructor makes it
         * an empty list.
         */
        public ArrayList<ProductBarCode> productBarCode;
    }


}
