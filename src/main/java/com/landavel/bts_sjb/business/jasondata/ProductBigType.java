/*
 * Holds product types, each with its code, its name and the install types offered for it. Both
 * ProductType and InstallType are Parcelable, so they can be written into an Android Parcel and
 * rebuilt from one. ProductType keeps the chosen install type twice, as installtypeid and as the
 * selectType object, and the parcel methods carry both. Each type's constructor reads its fields
 * in exactly the order its writeToParcel writes them.
 */
package com.landavel.bts_sjb.business.jasondata;

import android.os.Parcel;
import android.os.Parcelable;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer of /product/getbigtype: the installation types offered for each product type.
 */
public class ProductBigType extends BaseGet {
    public ArrayList<ProductType> producttypes = new ArrayList<>();

    /**
     * Parcelable because the screens hand the list on through intents; selectType is the one
     * picked from installtypes.
     */
    public static class ProductType implements Parcelable {
        public String code;
        public String name;
        public ArrayList<InstallType> installtypes = new ArrayList<>();
        public long installtypeid;
        public InstallType selectType;

        public ProductType() {
        }

        /**
         * The order is code, name, install types, installtypeid, selectType; it must match
         * writeToParcel step for step, or later fields read the wrong data.
         */
        protected ProductType(Parcel in) {
            code = in.readString();
            name = in.readString();
            // A null installtypes list written by writeTypedList reads back as null, not as an
            // empty list.
            installtypes = in.createTypedArrayList(InstallType.CREATOR);
            installtypeid = in.readLong();
            // selectType is written as its own Parcelable, so it comes back as a separate object,
            // not as one of the installtypes entries.
            selectType = in.readParcelable(InstallType.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(code);
            dest.writeString(name);
            dest.writeTypedList(installtypes);
            dest.writeLong(installtypeid);
            dest.writeParcelable(selectType, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ProductType> CREATOR = new Creator<ProductType>() {
            @Override
            public ProductType createFromParcel(Parcel in) {
                return new ProductType(in);
            }

            @Override
            public ProductType[] newArray(int size) {
                return new ProductType[size];
            }
        };

        public static class InstallType implements Parcelable {
            public long id;
            public String name;

            public InstallType() {
            }

            /**
             * Reads id, then name, which is the order writeToParcel uses.
             */
            protected InstallType(Parcel in) {
                id = in.readLong();
                name = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeLong(id);
                dest.writeString(name);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<InstallType> CREATOR = new Creator<InstallType>() {
                @Override
                public InstallType createFromParcel(Parcel in) {
                    return new InstallType(in);
                }

                @Override
                public InstallType[] newArray(int size) {
                    return new InstallType[size];
                }
            };
        }
    }
}
