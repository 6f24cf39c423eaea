/*
 * Holds one image or attachment tile and passes it between screens as a parcel. The Parcel
 * constructor reads the long id, six strings, the icon int and four booleans, in exactly the order
 * writeToParcel writes them.
 */
package com.landavel.bts_sjb.business.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片/附件图标：服务器文件（id、url）或本地文件，也用作九宫格中的“添加”按钮
 */

public class ImageIcon implements Parcelable {
    public long id;             //服务器文件id，0 表示未上传
    public String url;          //文件地址（网络或本地路径）
    public String smallUrl;     //缩略图地址
    public String name;
    public String ext;          //扩展名
    public String tag;
    public String addTitle;     //添加按钮上的文字
    public int icRes;           //本地图标资源
    public boolean showDelete;
    public boolean isAddBtn;
    public boolean isImg;
    public boolean isSelect;

    public ImageIcon() {
    }

    protected ImageIcon(Parcel in) {
        id = in.readLong();
        url = in.readString();
        smallUrl = in.readString();
        name = in.readString();
        ext = in.readString();
        tag = in.readString();
        addTitle = in.readString();
        icRes = in.readInt();
        // Booleans travel as one byte each. True is written as 1, and any non-zero byte reads back
        // as true.
        showDelete = in.readByte() != 0;
        isAddBtn = in.readByte() != 0;
        isImg = in.readByte() != 0;
        isSelect = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(url);
        dest.writeString(smallUrl);
        dest.writeString(name);
        dest.writeString(ext);
        dest.writeString(tag);
        dest.writeString(addTitle);
        dest.writeInt(icRes);
        // The order here must match the reads. For example, writing isImg before isAddBtn would
        // make an add button come back as an image tile that is not an add button.
        dest.writeByte(showDelete ? (byte) 1 : (byte) 0);
        dest.writeByte(isAddBtn ? (byte) 1 : (byte) 0);
        dest.writeByte(isImg ? (byte) 1 : (byte) 0);
        dest.writeByte(isSelect ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageIcon> CREATOR = new Creator<ImageIcon>() {
        @Override
        public ImageIcon createFromParcel(Parcel in) {
            return new ImageIcon(in);
        }

        @Override
        public ImageIcon[] newArray(int size) {
            return new ImageIcon[size];
        }
    };
}
