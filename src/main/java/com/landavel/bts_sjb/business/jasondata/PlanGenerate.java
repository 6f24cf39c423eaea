/*
 * Holds generated plan steps and makes the whole reply Parcelable, including the inherited rc and
 * errmsg, so a form can receive it in an intent. Each class writes its fields in one order, and
 * its Parcel constructor reads them back in that same order.
 */
package com.landavel.bts_sjb.business.jasondata;

import android.os.Parcel;
import android.os.Parcelable;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /plan/generate (also read for /plan/add); Parcelable because the generated steps are
 * handed to the plan form in an intent.
 */
public class PlanGenerate extends BaseGet implements Parcelable {
    public List<PlanStep> planSteps = new ArrayList<>();

    public PlanGenerate() {
    }

    protected PlanGenerate(Parcel in) {
        // rc and errmsg, inherited from BaseGet, are written first, so they must also be read
        // first.
        rc = in.readInt();
        errmsg = in.readString();
        // Replaces the initial list with PlanStep objects built by PlanStep.CREATOR, which pairs
        // with writeTypedList.
        planSteps = in.createTypedArrayList(PlanStep.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rc);
        dest.writeString(errmsg);
        dest.writeTypedList(planSteps);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild a PlanGenerate.
     */
    public static final Creator<PlanGenerate> CREATOR = new Creator<PlanGenerate>() {
        @Override
        public PlanGenerate createFromParcel(Parcel in) {
            return new PlanGenerate(in);
        }

        @Override
        public PlanGenerate[] newArray(int size) {
            return new PlanGenerate[size];
        }
    };

    public static class PlanStep implements Parcelable {
        public long tempStepId;
        public String name;
        public long startDate;
        public long endDate;

        public PlanStep() {
        }

        /**
         * Reads tempStepId, name, startDate and endDate in the order that writeToParcel writes
         * them. A change to one side must be made on the other side as well.
         */
        protected PlanStep(Parcel in) {
            tempStepId = in.readLong();
            name = in.readString();
            startDate = in.readLong();
            endDate = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(tempStepId);
            dest.writeString(name);
            dest.writeLong(startDate);
            dest.writeLong(endDate);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<PlanStep> CREATOR = new Creator<PlanStep>() {
            @Override
            public PlanStep createFromParcel(Parcel in) {
                return new PlanStep(in);
            }

            @Override
            public PlanStep[] newArray(int size) {
                return new PlanStep[size];
            }
        };
    }
}
