/*
 * Holds audit Record rows that can be flattened into an Android Parcel and rebuilt from one.
 * writeToParcel and the Parcel constructor must keep the same field order. The nested Customer is
 * not Parcelable itself, so its six fields travel one by one after a one-byte presence flag.
 */
package com.landavel.bts_sjb.business.jasondata;

import android.os.Parcel;
import android.os.Parcelable;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer of the audit lists: the records to approve, approved, created or copied to the user.
 */
public class AuditGetlist extends BaseGet {
    public ArrayList<Record> records = new ArrayList<>();

    /**
     * One audit record; the detail screen receives it as a parcelable. customer starts out as an
     * empty object, since the lists copy into it field by field.
     */
    public static class Record implements Parcelable {
        public String createUser;
        public long time;
        public String code;
        public String remark;
        public Customer customer = new Customer();
        public int type;
        public int status;
        public String name;
        public long id;

        public static class Customer {
            public String custName;
            public int custType;
            public String addr;
            public int type;
            public String custCode;
            public long custId;
        }

        public Record() {
        }

        /**
         * Reads the scalar fields in the order writeToParcel writes them, then the presence byte.
         * The field initializer has already created customer, so a 1 fills that object in place
         * and a 0 replaces it with null.
         */
        protected Record(Parcel in) {
            createUser = in.readString();
            time = in.readLong();
            code = in.readString();
            remark = in.readString();
            type = in.readInt();
            status = in.readInt();
            name = in.readString();
            id = in.readLong();
            if (in.readByte() != 0) {
                customer.custName = in.readString();
                customer.custType = in.readInt();
                customer.addr = in.readString();
                customer.type = in.readInt();
                customer.custCode = in.readString();
                customer.custId = in.readLong();
            } else {
                // A record sent with a null customer comes back with null here, not with an empty
                // Customer.
                customer = null;
            }
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(createUser);
            dest.writeLong(time);
            dest.writeString(code);
            dest.writeString(remark);
            dest.writeInt(type);
            dest.writeInt(status);
            dest.writeString(name);
            dest.writeLong(id);
            // A 1 means the six Customer fields follow and a 0 means none do. The reader must
            // check this byte before reading them.
            dest.writeByte(customer != null ? (byte) 1 : (byte) 0);
            if (customer != null) {
                dest.writeString(customer.custName);
                dest.writeInt(customer.custType);
                dest.writeString(customer.addr);
                dest.writeInt(customer.type);
                dest.writeString(customer.custCode);
                dest.writeLong(customer.custId);
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android calls this creator to rebuild single Records and Record arrays from a parcel.
         */
        public static final Creator<Record> CREATOR = new Creator<Record>() {
            @Override
            public Record createFromParcel(Parcel in) {
                return new Record(in);
            }

            @Override
            public Record[] newArray(int size) {
                return new Record[size];
            }
        };
    }
}
