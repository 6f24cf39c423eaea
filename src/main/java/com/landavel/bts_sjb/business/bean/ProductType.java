/*
 * A checkable type entry that keeps its state when passed between screens. writeToParcel stores
 * id, title and isChecked, and the Parcel constructor reads them back in that order.
 */
package com.landavel.bts_sjb.business.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 可勾选的产品/施工模板类型
 */

public class ProductType implements Parcelable {
    public String id;
    public String title;
    public boolean isChecked;

    public ProductType() {
    }

    protected ProductType(Parcel in) {
        id = in.readString();
        title = in.readString();
        isChecked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        // isChecked goes as one byte, 1 or 0, and any non-zero byte reads back as true.
        dest.writeByte(isChecked ? (byte) 1 : (byte) 0);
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
}
