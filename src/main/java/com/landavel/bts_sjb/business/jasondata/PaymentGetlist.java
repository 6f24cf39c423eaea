/*
 * Holds a customer's payments together with contract totals kept as BigDecimal. Each Payment, and
 * its nested PaymentMethod, PayType, Account and Image objects, is Parcelable. For every class,
 * writeToParcel and the Parcel constructor must handle the fields in the same order, and the
 * CREATOR field is the factory Android uses to rebuild the object. Nested objects are written with
 * writeParcelable or writeTypedList and read back through their class loader or CREATOR.
 */
package com.landavel.bts_sjb.business.jasondata;

import android.os.Parcel;
import android.os.Parcelable;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /payment/getlist: a customer's payments with the contract totals.
 */
public class PaymentGetlist extends BaseGet {
    /**
     * The three totals sit on the outer class, which is not Parcelable, so only Payment rows can
     * travel in a Parcel.
     */
    public BigDecimal totalMoney;
    public BigDecimal receivable;
    public BigDecimal owedMoney;
    public ArrayList<Payment> payments = new ArrayList<>();

    /**
     * Parcelable because a payment is handed to the edit and detail screens in an intent.
     */
    public static class Payment implements Parcelable {
        public long id;
        public String code;
        public boolean preflag;
        public PaymentMethod paymentMethod;
        public PayType payType;
        public BigDecimal money;
        public long payTime;
        public Account account;
        /**
         * planDetailIds and planDetailNames are separate lists, and each is written and read on
         * its own.
         */
        public List<Integer> planDetailIds = new ArrayList<>();
        public List<String> planDetailNames = new ArrayList<>();
        public String remark;
        public int status;
        public String opinion;
        public ArrayList<Image> images = new ArrayList<>();

        /**
         * The no-argument constructor builds an empty Payment whose lists start as the empty lists
         * from the field initializers.
         */
        public Payment() {
        }

        /**
         * Reads the fields back in exactly the order writeToParcel writes them. A field added to
         * one side must go in the same place on the other side, or every later read is shifted.
         */
        protected Payment(Parcel in) {
            id = in.readLong();
            code = in.readString();
            // preflag travels as one byte, 1 for true and 0 for false; any nonzero byte reads back
            // as true.
            preflag = in.readByte() != 0;
            // readParcelable needs the nested class's loader, and returns null where
            // writeParcelable wrote null.
            paymentMethod = in.readParcelable(PaymentMethod.class.getClassLoader());
            payType = in.readParcelable(PayType.class.getClassLoader());
            // BigDecimal has no Parcel method, so money travels as text. For example, 1250.50 is
            // written as "1250.50" and rebuilt with its scale intact; a null money comes back as
            // null.
            String moneyText = in.readString();
            money = moneyText == null ? null : new BigDecimal(moneyText);
            payTime = in.readLong();
            account = in.readParcelable(Account.class.getClassLoader());
            // readList appends into the list created by the field initializer, rather than
            // replacing it.
            in.readList(planDetailIds, Integer.class.getClassLoader());
            // createStringArrayList replaces the initial list with a newly built one.
            planDetailNames = in.createStringArrayList();
            remark = in.readString();
            status = in.readInt();
            opinion = in.readString();
            // Rebuilds each Image through Image.CREATOR, which pairs with the writeTypedList call
            // below.
            images = in.createTypedArrayList(Image.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order of these writes defines the parcel layout that the Parcel constructor
            // reads back.
            dest.writeLong(id);
            dest.writeString(code);
            dest.writeByte((byte) (preflag ? 1 : 0));
            dest.writeParcelable(paymentMethod, flags);
            dest.writeParcelable(payType, flags);
            // A null money is written as a null string so that the reader can restore null rather
            // than fail in new BigDecimal.
            dest.writeString(money == null ? null : money.toString());
            dest.writeLong(payTime);
            dest.writeParcelable(account, flags);
            dest.writeList(planDetailIds);
            dest.writeStringList(planDetailNames);
            dest.writeString(remark);
            dest.writeInt(status);
            dest.writeString(opinion);
            dest.writeTypedList(images);
        }

        @Override
        public int describeContents() {
            // Zero means the parcelled contents hold no file descriptors.
            return 0;
        }

        /**
         * Android finds this public static final field by the name CREATOR when it rebuilds a
         * Payment, for example from an intent.
         */
        public static final Creator<Payment> CREATOR = new Creator<Payment>() {
            @Override
            public Payment createFromParcel(Parcel in) {
                return new Payment(in);
            }

            @Override
            public Payment[] newArray(int size) {
                // Returns an array of the requested size whose slots are all null.
                return new Payment[size];
            }
        };

        /**
         * PaymentMethod writes name then code, and its constructor reads them back in that same
         * order.
         */
        public static class PaymentMethod implements Parcelable {
            public String name;
            public String code;

            public PaymentMethod() {
            }

            protected PaymentMethod(Parcel in) {
                name = in.readString();
                code = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(name);
                dest.writeString(code);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<PaymentMethod> CREATOR = new Creator<PaymentMethod>() {
                @Override
                public PaymentMethod createFromParcel(Parcel in) {
                    return new PaymentMethod(in);
                }

                @Override
                public PaymentMethod[] newArray(int size) {
                    return new PaymentMethod[size];
                }
            };
        }

        /**
         * PayType uses the same name-then-code layout as PaymentMethod, but it is a separate class
         * with its own CREATOR.
         */
        public static class PayType implements Parcelable {
            public String name;
            public String code;

            public PayType() {
            }

            protected PayType(Parcel in) {
                name = in.readString();
                code = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(name);
                dest.writeString(code);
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

            protected Account(Parcel in) {
                name = in.readString();
                // readValue restores either the Integer or the null that writeValue recorded, so a
                // missing id stays null instead of becoming 0.
                id = (Integer) in.readValue(Integer.class.getClassLoader());
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(name);
                // writeValue is used rather than writeInt because id is a boxed Integer that can
                // be null.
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
                // The boxed Long id goes through readValue so that null survives; url and smallurl
                // follow as plain strings.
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
