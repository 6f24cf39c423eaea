/*
 * Holds a customer's pre-payments with two BigDecimal money totals. Each PrePayment, along with
 * its nested pay type, account and images, can be written into an Android Parcel and read back
 * from it. Reading must take the fields in exactly the order writeToParcel writes them: id, code,
 * pay type, money as text, pay time, account, remark, status, opinion, images. Money travels as
 * its string form so no precision is lost, and a null amount is written as a null string. The
 * platform calls each Parcelable type's CREATOR to rebuild it.
 */
package com.landavel.bts_sjb.business.jasondata;

import android.os.Parcel;
import android.os.Parcelable;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /prepayment/getlist: a customer's pre-payments with the approved and pending totals.
 */
public class PrePaymentList extends BaseGet {
    public BigDecimal approvedMoney;
    public BigDecimal unApprovedMoney;
    public ArrayList<PrePayment> prePayments = new ArrayList<>();

    /**
     * Parcelable because a pre-payment is handed to the edit and detail screens in an intent.
     */
    public static class PrePayment implements Parcelable {
        public long id;
        public String code;
        public PayType payType;
        public BigDecimal money;
        public long payTime;
        public Account account;
        public String remark;
        public int status;
        public String opinion;
        public List<Image> images = new ArrayList<>();

        public PrePayment() {
        }

        /**
         * Reads the parcel in the same order writeToParcel wrote it; a new field must be added at
         * the same position in both methods.
         */
        protected PrePayment(Parcel in) {
            id = in.readLong();
            code = in.readString();
            // readParcelable gives back null when a null payType was written, so payType may be
            // null after reading.
            payType = in.readParcelable(PayType.class.getClassLoader());
            // Money arrives as text. A null string means no amount; any other string is parsed, so
            // "1200.50" becomes a BigDecimal of scale 2.
            String moneyText = in.readString();
            money = moneyText == null ? null : new BigDecimal(moneyText);
            payTime = in.readLong();
            account = in.readParcelable(Account.class.getClassLoader());
            remark = in.readString();
            status = in.readInt();
            opinion = in.readString();
            // A null images list written by writeTypedList comes back null here, not as an empty
            // list.
            images = in.createTypedArrayList(Image.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(code);
            dest.writeParcelable(payType, flags);
            // The BigDecimal string parses back through new BigDecimal to an equal value with the
            // same scale.
            dest.writeString(money == null ? null : money.toString());
            dest.writeLong(payTime);
            dest.writeParcelable(account, flags);
            dest.writeString(remark);
            dest.writeInt(status);
            dest.writeString(opinion);
            dest.writeTypedList(images);
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are reported.
            return 0;
        }

        /**
         * The platform uses this CREATOR to rebuild a PrePayment from a parcel and to allocate
         * arrays of them.
         */
        public static final Creator<PrePayment> CREATOR = new Creator<PrePayment>() {
            @Override
            public PrePayment createFromParcel(Parcel in) {
                return new PrePayment(in);
            }

            @Override
            public PrePayment[] newArray(int size) {
                return new PrePayment[size];
            }
        };

        /**
         * Pay type code and name, written and read as two strings in the same order.
         */
        public static class PayType implements Parcelable {
            public String code;
            public String name;

            public PayType() {
            }

            protected PayType(Parcel in) {
                code = in.readString();
                name = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(code);
                dest.writeString(name);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<PayType> CREATOR = new Creator<PayType>() {
                @Override
                public PayType createFromParcel(Parcel in) {
                    return new PayType(in);
                }

                @Override
                public PayType[] newArray(int size) {
                    return new PayType[size];
                }
            };
        }

        public static class Account implements Parcelable {
            public String name;
            public Integer id;

            public Account() {
            }

            /**
             * id is read with readValue so that a null Integer survives the trip, which readInt
             * could not carry.
             */
            protected Account(Parcel in) {
                name = in.readString();
                id = (Integer) in.readValue(Integer.class.getClassLoader());
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(name);
                dest.writeValue(id);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<Account> CREATOR = new Creator<Account>() {
                @Override
                public Account createFromParcel(Parcel in) {
                    return new Account(in);
                }

                @Override
                public Account[] newArray(int size) {
                    return new Account[size];
                }
            };
        }

        public static class Image implements Parcelable {
            public Long id;
            public String url;
            public String smallurl;

            public Image() {
            }

            protected Image(Parcel in) {
                // readValue keeps a null id as null, matching the writeValue in writeToParcel.
                id = (Long) in.readValue(Long.class.getClassLoader());
                url = in.readString();
                smallurl = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeValue(id);
                dest.writeString(url);
                dest.writeString(smallurl);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<Image> CREATOR = new Creator<Image>() {
                @Override
                public Image createFromParcel(Parcel in) {
                    return new Image(in);
                }

                @Override
                public Image[] newArray(int size) {
                    return new Image[size];
                }
            };
        }
    }
}
