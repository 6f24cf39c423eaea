/*
 * This filter for the trouble-code and model lists is also Parcelable. The Parcel constructor
 * reads userId, brandId, categoryId, key, start and count in exactly the order writeToParcel
 * writes them. A new field must take the same position in both methods, or later fields are read
 * from the wrong place in the Parcel.
 */
package com.landavel.bts_sjb.business.jasondata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Request of /troublecode/getlist and /troublecode/getmodellist; Parcelable because the brand and
 * category filter is handed to the model screen in an intent.
 */
public class GetModelListSend extends JsondataSend implements Parcelable {
    public String userId;
    public int brandId;
    public int categoryId;
    public String key;
    public int start;
    public int count;

    public GetModelListSend() {
    }

    /**
     * Mirrors writeToParcel one call at a time: string, int, int, string, int, int.
     */
    protected GetModelListSend(Parcel in) {
        userId = in.readString();
        brandId = in.readInt();
        categoryId = in.readInt();
        key = in.readString();
        start = in.readInt();
        count = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeInt(brandId);
        dest.writeInt(categoryId);
        dest.writeString(key);
        dest.writeInt(start);
        dest.writeInt(count);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Lets a parcelled filter be rebuilt through the protected constructor; newArray only
     * allocates.
     */
    public static final Creator<GetModelListSend> CREATOR = new Creator<GetModelListSend>() {
        @Override
        public GetModelListSend createFromParcel(Parcel in) {
            return new GetModelListSend(in);
        }

        @Override
        public GetModelListSend[] newArray(int size) {
            return new GetModelListSend[size];
        }
    };
}
