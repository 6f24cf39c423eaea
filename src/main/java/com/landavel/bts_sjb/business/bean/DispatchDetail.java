/*
 * Carries one dispatch step between screens as a Parcelable. writeToParcel writes the step id,
 * both times and the two PortraitInfo lists. The Parcel constructor reads them back through
 * PortraitInfo.CREATOR in the same order.
 */
package com.landavel.bts_sjb.business.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 派工明细：一个施工步骤的时间段、项目经理和监理
 */

public class DispatchDetail implements Parcelable {
    public long stepId;
    public long startDate;
    public long endDate;
    public ArrayList<PortraitInfo> listManagers = new ArrayList<>();
    public ArrayList<PortraitInfo> listCheckers = new ArrayList<>();

    public DispatchDetail() {
    }

    /**
     * Reads must follow the write order exactly, since a Parcel stores no field names. The lists
     * read here replace the empty defaults.
     */
    protected DispatchDetail(Parcel in) {
        stepId = in.readLong();
        startDate = in.readLong();
        endDate = in.readLong();
        listManagers = in.createTypedArrayList(PortraitInfo.CREATOR);
        listCheckers = in.createTypedArrayList(PortraitInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(stepId);
        dest.writeLong(startDate);
        dest.writeLong(endDate);
        dest.writeTypedList(listManagers);
        dest.writeTypedList(listCheckers);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Android to rebuild instances, including when they sit inside another parcel's typed
     * list.
     */
    public static final Creator<DispatchDetail> CREATOR = new Creator<DispatchDetail>() {
        @Override
        public DispatchDetail createFromParcel(Parcel in) {
            return new DispatchDetail(in);
        }

        @Override
        public DispatchDetail[] newArray(int size) {
            return new DispatchDetail[size];
        }
    };
}
