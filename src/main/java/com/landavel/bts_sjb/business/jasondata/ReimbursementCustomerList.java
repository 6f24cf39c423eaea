/*
 * Lists candidate customers. Each Customer carries an id, type, name, address, phone, an amount
 * and a selected flag. The Parcel constructor reads the fields in exactly the order writeToParcel
 * writes them, which lets a chosen customer cross to another screen intact.
 */
package com.landavel.bts_sjb.business.jasondata;

import android.os.Parcel;
import android.os.Parcelable;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer of /reimburse/getcustlist: customers that costs can be charged to.
 */
public class ReimbursementCustomerList extends BaseGet {
    public ArrayList<Customer> customers = new ArrayList<>();

    /**
     * Parcelable because the selected customers travel between screens in intents.
     */
    public static class Customer implements Parcelable {
        public long custId;
        public int custType;
        public String custName;
        public String addr;
        public String phoneNo;
        /**
         * money is a primitive float, so an unset amount reads 0.0 rather than null.
         */
        public float money;
        /**
         * selected travels in the parcel as one byte and is restored as true for any nonzero byte.
         */
        public boolean selected;

        public Customer() {
        }

        /**
         * Read order must match writeToParcel field for field: a long, an int, three strings, a
         * float, then a byte. A mismatch, such as reading addr before custName, shifts every later
         * value.
         */
        protected Customer(Parcel in) {
            custId = in.readLong();
            custType = in.readInt();
            custName = in.readString();
            addr = in.readString();
            phoneNo = in.readString();
            money = in.readFloat();
            selected = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(custId);
            dest.writeInt(custType);
            dest.writeString(custName);
            dest.writeString(addr);
            dest.writeString(phoneNo);
            dest.writeFloat(money);
            dest.writeByte((byte) (selected ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android finds this CREATOR through its field name when rebuilding instances, so it must
         * stay public static final.
         */
        public static final Creator<Customer> CREATOR = new Creator<Customer>() {
            @Override
            public Customer createFromParcel(Parcel in) {
                return new Customer(in);
            }

            @Override
            public Customer[] newArray(int size) {
                return new Customer[size];
            }
        };
    }
}
