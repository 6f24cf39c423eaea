/*
 * The reply is a list of Module groups, each with its own Function list. Module is Parcelable, but
 * only moduleId and moduleName are written. So a Module rebuilt from a Parcel has an empty
 * functions list, and the caller must refill it if it is needed.
 */
package com.landavel.bts_sjb.business.jasondata;

import android.os.Parcel;
import android.os.Parcelable;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 首页的功能分组；Function也是DDZHomeFunction给功能键配的名称和图标
 */
public class HomeFunctions extends BaseGet {
    public ArrayList<Module> modules = new ArrayList<>();

    public static class Function {
        public String functionKey;
        public String programName;
        /**
         * An int, not a URL string like the image fields elsewhere.
         */
        public int programImageSource;
    }

    public static class Module implements Parcelable {
        public long moduleId;
        public String moduleName;
        public ArrayList<Function> functions = new ArrayList<>();   //分组里的功能，不随Parcel传递

        public Module() {
        }

        /**
         * Reads only the two fields that writeToParcel writes, in the same order; functions keeps
         * its empty initial list.
         */
        protected Module(Parcel in) {
            moduleId = in.readLong();
            moduleName = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(moduleId);
            dest.writeString(moduleName);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Rebuilds a Module from a Parcel through the protected constructor; newArray only
         * allocates.
         */
        public static final Creator<Module> CREATOR = new Creator<Module>() {
            @Override
            public Module createFromParcel(Parcel in) {
                return new Module(in);
            }

            @Override
            public Module[] newArray(int size) {
                return new Module[size];
            }
        };
    }
}
