/*
 * Carries a project manager's id and name between components as a Parcelable, writing the long id
 * first and then the string name.
 */
package com.landavel.bts_sjb.business.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ProjectManager implements Parcelable {
    public long id;
    public String name;

    public ProjectManager() {
    }

    /**
     * Reads id before name, matching writeToParcel; CREATOR calls this constructor to rebuild each
     * instance.
     */
    protected ProjectManager(Parcel in) {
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

    /**
     * newArray supplies typed arrays when a Parcel reads a whole array of these entries.
     */
    public static final Creator<ProjectManager> CREATOR = new Creator<ProjectManager>() {
        @Override
        public ProjectManager createFromParcel(Parcel in) {
            return new ProjectManager(in);
        }

        @Override
        public ProjectManager[] newArray(int size) {
            return new ProjectManager[size];
        }
    };
}
