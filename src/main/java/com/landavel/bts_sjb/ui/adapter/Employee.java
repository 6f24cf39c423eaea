/*
 * Employee record that can be passed between Android components as a Parcelable. writeToParcel
 * writes the id, the eight strings and the collection flag in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.landavel.bts_sjb.ui.adapter;

import android.os.Parcel;
import android.os.Parcelable;

public class Employee  implements Parcelable {
    public long id;
    public String code;
    public String userId;
    public String name;
    public String postName;
    public String phone;
    public String shortNo;
    public String photoUrl;
    public String deptName;
    public boolean isCollection;

    /**
     * Reads must follow the exact order and types of writeToParcel; swapping any two reads would
     * put values into the wrong fields.
     */
    protected Employee(Parcel in) {
        id = in.readLong();
        code = in.readString();
        userId = in.readString();
        name = in.readString();
        postName = in.readString();
        phone = in.readString();
        shortNo = in.readString();
        photoUrl = in.readString();
        deptName = in.readString();
        // The flag was written as a single byte, 1 or 0, so any nonzero byte reads back as true.
        isCollection = in.readByte() != 0;
    }

    public static final Creator<Employee> CREATOR = new Creator<Employee>() {
        @Override
        public Employee createFromParcel(Parcel in) {
            return new Employee(in);
        }

        @Override
        public Employee[] newArray(int size) {
            return new Employee[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * No-argument constructor for building an Employee in code and filling its public fields
     * directly.
     */
    public Employee() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(code);
        dest.writeString(userId);
        dest.writeString(name);
        dest.writeString(postName);
        dest.writeString(phone);
        dest.writeString(shortNo);
        dest.writeString(photoUrl);
        dest.writeString(deptName);
        dest.writeByte((byte) (isCollection ? 1 : 0));
    }
}
