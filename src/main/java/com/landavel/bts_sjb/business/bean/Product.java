/*
 * Models a product line with identity, type and brand, stock and supply source, order quantities
 * and prices, and sizing figures such as cooling and heating power, air volume and install fee.
 * Type and Bland are nested Parcelables holding a code and a name each, written inside the
 * product's Parcel through writeParcelable. writeToParcel and the Parcel constructor walk the same
 * fixed sequence of fields, so a new field must go into both at the same position.
 */
package com.landavel.bts_sjb.business.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Product implements Parcelable {

    public long id;        //Id
    /**
     * Type and bland start as empty objects, so reading type.code or bland.name on a freshly built
     * product yields null fields rather than a NullPointerException.
     */
    public Type type = new Type();    //类型
    public Bland bland = new Bland();    //品牌
    public String code;     //代码
    public String name;     //名称
    public String model;    //型号
    /**
     * Defaults to an empty string instead of null for a new product; a parceled product keeps
     * whatever string was written.
     */
    public String unitName = "";    //单位
    public int warranty;    //保修
    public float stock;     //库存
    public int productFrom;           //上下游供货

    //类型相关
    public float num;       //数量
    public float maxNum;    //最大数量
    public float price;     //价格
    public float costPrice;//成本
    public float originalPrice; //采购价
    public float totalPrice;//总价
    public String remark;   //备注



    /**
     * Product category as a code and a display name, parceled as two strings in that order.
     */
    public static class Type implements Parcelable {
        public String code; //类型代码
        public String name; //类型名称

        public Type() {
        }

        protected Type(Parcel in) {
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
    }

    /**
     * Brand as a code and a name, parceled the same way as Type with two strings.
     */
    public static class Bland implements Parcelable {
        public String code;
        public String name;

        public Bland() {
        }

        protected Bland(Parcel in) {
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
    }

    //安装相关
    public float volume;       //体积
    public float coolKw;       //制冷功率
    public float warmKw;       //制热功率
    public float windNum;      //风量
    public float installFee;   //安装费
    public float waterVolume;       //配套水管的容量

    public Product() {
    }

    protected Product(Parcel in) {
        id = in.readLong();
        // readParcelable uses the nested type's class loader to rebuild it, and Type is read
        // before Bland because writeToParcel writes them in that order.
        type = in.readParcelable(Type.class.getClassLoader());
        bland = in.readParcelable(Bland.class.getClassLoader());
        code = in.readString();
        name = in.readString();
        model = in.readString();
        unitName = in.readString();
        warranty = in.readInt();
        stock = in.readFloat();
        productFrom = in.readInt();
        num = in.readFloat();
        maxNum = in.readFloat();
        price = in.readFloat();
        costPrice = in.readFloat();
        originalPrice = in.readFloat();
        totalPrice = in.readFloat();
        remark = in.readString();
        coolKw = in.readFloat();
        warmKw = in.readFloat();
        windNum = in.readFloat();
        installFee = in.readFloat();
        // This second costPrice read overwrites the first with the value from its later slot.
        costPrice = in.readFloat();
        // volume and waterVolume are the last two floats on both sides, so fields appended after
        // them leave every earlier slot where it was.
        volume = in.readFloat();
        waterVolume = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        // writeParcelable stores the class name before the fields, which is how readParcelable
        // finds the matching CREATOR on the other side.
        dest.writeParcelable(type, flags);
        dest.writeParcelable(bland, flags);
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(model);
        dest.writeString(unitName);
        dest.writeInt(warranty);
        dest.writeFloat(stock);
        dest.writeInt(productFrom);
        dest.writeFloat(num);
        dest.writeFloat(maxNum);
        dest.writeFloat(price);
        dest.writeFloat(costPrice);
        dest.writeFloat(originalPrice);
        dest.writeFloat(totalPrice);
        // remark is the only string after the numeric block, so it sits between totalPrice and
        // coolKw in both methods.
        dest.writeString(remark);
        dest.writeFloat(coolKw);
        dest.writeFloat(warmKw);
        dest.writeFloat(windNum);
        dest.writeFloat(installFee);
        dest.writeFloat(costPrice);
        dest.writeFloat(volume);
        dest.writeFloat(waterVolume);
    }

    @Override
    public int describeContents() {
        return 0;
    }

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
}
