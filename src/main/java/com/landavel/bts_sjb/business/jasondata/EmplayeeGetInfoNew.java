/*
 * The reply carries one Employee profile, which implements Parcelable so it can be written to a
 * Parcel and rebuilt from one. writeToParcel and the Parcel constructor must handle the ten fields
 * in the same order and with the same types, one int (type) among nine strings. The static CREATOR
 * is what Android uses to call that constructor when it rebuilds an instance.
 */
package com.landavel.bts_sjb.business.jasondata;

import android.os.Parcel;
import android.os.Parcelable;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * 当前登录人员的资料（/employee/getinfonew 的回复，请求为EmployeeGetinfoSend）
 */
public class EmplayeeGetInfoNew extends BaseGet {
    public Employee employee;

    public static class Employee implements Parcelable {
        public String name;
        public String photoUrl;
        public int type;                // 0公司 其他为经销商
        public String OrgName;
        public String PosName;
        public String distributorName;
        public String distributorLevel;
        public String salerMan;
        public String salerTellNo;
        public String commanyName;

        public Employee() {
        }

        /**
         * Reads the fields in exactly the order writeToParcel wrote them. Adding a field means
         * putting it at the same position in both methods; otherwise every later field is read
         * from the wrong place in the Parcel.
         */
        protected Employee(Parcel in) {
            name = in.readString();
            photoUrl = in.readString();
            // type is the only int in the sequence, so readInt here must line up with the writeInt
            // in writeToParcel.
            type = in.readInt();
            OrgName = in.readString();
            PosName = in.readString();
            distributorName = in.readString();
            distributorLevel = in.readString();
            salerMan = in.readString();
            salerTellNo = in.readString();
            commanyName = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(photoUrl);
            dest.writeInt(type);
            dest.writeString(OrgName);
            dest.writeString(PosName);
            dest.writeString(distributorName);
            dest.writeString(distributorLevel);
            dest.writeString(salerMan);
            dest.writeString(salerTellNo);
            dest.writeString(commanyName);
        }

        @Override
        public int describeContents() {
            // Returns 0 because no file descriptors are written into the Parcel.
            return 0;
        }

        /**
         * Parcelable requires this static field. createFromParcel goes through the protected
         * constructor, and newArray only allocates an array of nulls.
         */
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
    }
}
