/*
 * The reply is a three-level tree of flows, each with a list of steps, each with a list of users,
 * and the whole tree can be parcelled. Every level implements Parcelable. Each parent writes its
 * child list with writeTypedList and rebuilds it with createTypedArrayList using the child's
 * CREATOR, so the nesting comes back intact. The outer class writes BaseGet's rc and errmsg
 * itself, before the flows, because only fields written here survive the trip. Each write and read
 * pair must keep the same field order and types.
 */
package com.landavel.bts_sjb.business.jasondata;

import android.os.Parcel;
import android.os.Parcelable;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer of /audit/getfunctionflows: the approval flows of a function, handed to the flow picker
 * as a parcelable.
 */
public class FunctionFlowGet extends BaseGet implements Parcelable {
    public ArrayList<Flow> flows = new ArrayList<>();

    public static class Flow implements Parcelable {
        public String name;
        public Long id;
        public ArrayList<Step> steps = new ArrayList<>();

        public Flow() {
        }

        protected Flow(Parcel in) {
            name = in.readString();
            // writeValue and readValue carry the boxed id with a type tag, so a null id comes back
            // as null.
            id = (Long) in.readValue(Long.class.getClassLoader());
            // Replaces the empty list set by the initialiser with the list rebuilt by
            // Step.CREATOR.
            steps = in.createTypedArrayList(Step.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeValue(id);
            dest.writeTypedList(steps);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Static factory that Android and the parent's createTypedArrayList use to rebuild each
         * Flow.
         */
        public static final Creator<Flow> CREATOR = new Creator<Flow>() {
            @Override
            public Flow createFromParcel(Parcel in) {
                return new Flow(in);
            }

            @Override
            public Flow[] newArray(int size) {
                return new Flow[size];
            }
        };
    }

    public static class Step implements Parcelable {
        public ArrayList<User> users = new ArrayList<>();

        public Step() {
        }

        protected Step(Parcel in) {
            // The same pattern one level down: users must be read with User.CREATOR to match the
            // writeTypedList on the write side.
            users = in.createTypedArrayList(User.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(users);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Step> CREATOR = new Creator<Step>() {
            @Override
            public Step createFromParcel(Parcel in) {
                return new Step(in);
            }

            @Override
            public Step[] newArray(int size) {
                return new Step[size];
            }
        };
    }

    public static class User implements Parcelable {
        public long id;
        public String name;
        public String url;

        public User() {
        }

        protected User(Parcel in) {
            // The order is id, name, url in both directions. This id is a primitive long, unlike
            // Flow's boxed id, so it is never null.
            id = in.readLong();
            name = in.readString();
            url = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(name);
            dest.writeString(url);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<User> CREATOR = new Creator<User>() {
            @Override
            public User createFromParcel(Parcel in) {
                return new User(in);
            }

            @Override
            public User[] newArray(int size) {
                return new User[size];
            }
        };
    }

    public FunctionFlowGet() {
    }

    protected FunctionFlowGet(Parcel in) {
        // rc and errmsg come first and flows last, exactly as writeToParcel writes them.
        rc = in.readInt();
        errmsg = in.readString();
        flows = in.createTypedArrayList(Flow.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rc);
        dest.writeString(errmsg);
        dest.writeTypedList(flows);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Entry point for rebuilding the whole tree from a Parcel; newArray only allocates the array.
     */
    public static final Creator<FunctionFlowGet> CREATOR = new Creator<FunctionFlowGet>() {
        @Override
        public FunctionFlowGet createFromParcel(Parcel in) {
            return new FunctionFlowGet(in);
        }

        @Override
        public FunctionFlowGet[] newArray(int size) {
            return new FunctionFlowGet[size];
        }
    };
}
