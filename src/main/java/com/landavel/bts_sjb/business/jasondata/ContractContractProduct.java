/*
 * Holds a contract's product list with its contractId, where each Product carries quantities,
 * prices, a type, a bland and a list of bar codes, and can travel through an Android Parcel.
 * Product and each of its three nested types write their fields in writeToParcel and read them
 * back in the same order in a Parcel constructor, which their CREATOR calls. Any field added,
 * removed or moved on one side must be mirrored on the other, or every later field is read from
 * the wrong bytes.
 */
package com.landavel.bts_sjb.business.jasondata;

import android.os.Parcel;
import android.os.Parcelable;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Only the nested Product is Parcelable; this outer class is not. The products list starts empty,
 * so it can be iterated without a null check unless something assigns null to it.
 */
public class ContractContractProduct extends BaseGet {

    public ArrayList<Product> products = new ArrayList<>();
    public long contractId;

    /**
     * Parcelled layout: the fifteen fields from code to remark in declared order, then isSelect as
     * one byte, then type, bland and the productBarCode list.
     */
    public static class Product implements Parcelable {
        public String code;//产品编码
        public String name;//产品名称
        public String model;//产品型号
        public float num;//用户购买产品数量
        public long expiryTime;//产品质保期(能量机组质保,道闸系统质保)
        public float unPurchaseNum;//未采购数量
        public float unStockOutNum;//未出库数量
        public float beforeStockOutNum;//超过出货前单独发货数量


        public float price;//产品价格
        public float totalPrice;//总金额
        public int fromProduct;//1,套餐产品;0,单独购买产品
        public float singleNum;


        public float realNum;//实收单品数量
        public float virtualNum;//虚收单品数量
        public String remark;


        public boolean isSelect = false;//app内部使用,是否选中


        /**
         * Makes type, bland and productBarCode non-null and empty, so code that builds a new
         * Product can set type.code or add bar codes directly. The Parcel constructor instead
         * takes whatever was written, which may be null.
         */
        public Product() {
            type = new Type();
            bland = new Bland();
            productBarCode = new ArrayList<>();
        }

        /**
         * Must read in exactly the order writeToParcel writes. For example, swapping num and price
         * on one side only raises no error, since both are floats, but silently exchanges the two
         * values.
         */
        protected Product(Parcel in) {
            code = in.readString();
            name = in.readString();
            model = in.readString();
            num = in.readFloat();
            expiryTime = in.readLong();
            unPurchaseNum = in.readFloat();
            unStockOutNum = in.readFloat();
            beforeStockOutNum = in.readFloat();
            price = in.readFloat();
            totalPrice = in.readFloat();
            fromProduct = in.readInt();
            singleNum = in.readFloat();
            realNum = in.readFloat();
            virtualNum = in.readFloat();
            remark = in.readString();
            // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
            isSelect = in.readByte() != 0;
            // The nested class loaders let readParcelable find each type's CREATOR, and a null
            // written by writeParcelable reads back as null.
            type = in.readParcelable(Type.class.getClassLoader());
            bland = in.readParcelable(Bland.class.getClassLoader());
            // Each element is rebuilt through ProductBarCode.CREATOR; a list written as null comes
            // back as null rather than empty.
            productBarCode = in.createTypedArrayList(ProductBarCode.CREATOR);
        }

        /**
         * Parcel looks up this static field to rebuild a Product; newArray returns an array of
         * nulls for the caller to fill.
         */
        public static final Creator<Product> CREATOR = new Creator<Product>() {
            @Override
            public Product createFromParcel(Parcel in) {
                return new Product(in);
            }

            @Override
            public Product[] newArray(int size) {
                return new Product[size];
            }
        };

        @Override
        public int describeContents() {
            // Zero means the parcelled data holds no special objects such as file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(code);
            dest.writeString(name);
            dest.writeString(model);
            dest.writeFloat(num);
            dest.writeLong(expiryTime);
            dest.writeFloat(unPurchaseNum);
            dest.writeFloat(unStockOutNum);
            dest.writeFloat(beforeStockOutNum);
            dest.writeFloat(price);
            dest.writeFloat(totalPrice);
            dest.writeInt(fromProduct);
            dest.writeFloat(singleNum);
            dest.writeFloat(realNum);
            dest.writeFloat(virtualNum);
            dest.writeString(remark);
            // isSelect is written so an in-app selection survives the parcel round trip.
            dest.writeByte((byte) (isSelect ? 1 : 0));
            dest.writeParcelable(type, flags);
            dest.writeParcelable(bland, flags);
            dest.writeTypedList(productBarCode);
        }

        /**
         * Carries two strings, written and read as code then name. It is a separate class from the
         * Type classes in ContractDetail and ContractGetProductExpiryTime, so instances cannot be
         * passed across even though the fields match.
         */
        public static class Type implements Parcelable {
            public String code;//产品大类别编码
            public String name;//产品大类别名称

            public Type() {

            }

            protected Type(Parcel in) {
                code = in.readString();
                name = in.readString();
            }

            public static final Creator<Type> CREATOR = new Creator<Type>() {
                @Override
                public Type createFromParcel(Parcel in) {
                    return new Type(in);
                }

                @Override
                public Type[] newArray(int size) {
                    return new Type[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(code);
                dest.writeString(name);
            }
        }

        public Type type;


        /**
         * Same two-string layout and order as Type: code, then name.
         */
        public static class Bland implements Parcelable {
            public String code;//产品品牌编码
            public String name;//产品品牌名称

            public Bland() {

            }

            protected Bland(Parcel in) {
                code = in.readString();
                name = in.readString();
            }

            public static final Creator<Bland> CREATOR = new Creator<Bland>() {
                @Override
                public Bland createFromParcel(Parcel in) {
                    return new Bland(in);
                }

                @Override
                public Bland[] newArray(int size) {
                    return new Bland[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(code);
                dest.writeString(name);
            }
        }

        public Bland bland;

        /**
         * Each bar code carries its own expiryTime, apart from Product.expiryTime, and is
         * parcelled as barCode then expiryTime.
         */
        public static class ProductBarCode implements Parcelable {
            public String barCode;
            public long expiryTime;

            public ProductBarCode() {

            }

            protected ProductBarCode(Parcel in) {
                barCode = in.readString();
                expiryTime = in.readLong();
            }

            public static final Creator<ProductBarCode> CREATOR = new Creator<ProductBarCode>() {
                @Override
                public ProductBarCode createFromParcel(Parcel in) {
                    return new ProductBarCode(in);
                }

                @Override
                public ProductBarCode[] newArray(int size) {
                    return new ProductBarCode[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(barCode);
                dest.writeLong(expiryTime);
            }
        }

        /**
         * Declared after the constructors but still set by them; the no-arg constructor makes it
         * an empty list.
         */
        public ArrayList<ProductBarCode> productBarCode;
    }

}
