/*
 * Response model of progress photo records; each Record describes one step of a customer job, with
 * its group, handler, start flag, detailId and images. Image implements Parcelable, so lists of
 * photos can be placed in Intents or Bundles. Its parcel constructor and writeToParcel must keep
 * the same field order.
 */
package com.landavel.bts_sjb.business.jasondata.audit;

import android.os.Parcel;
import android.os.Parcelable;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer of /audit/getprogressimglist.
 */
public class GetProgressImgList extends BaseGet {
    public ArrayList<Record> records = new ArrayList<>();

    public static class Record {
        public String custName;
        public String addr;
        public String groupName;
        /**
         * imagesNum is a separate field; nothing here ties it to images.size().
         */
        public int imagesNum;
        public String stepName;
        public int isStart;
        public ArrayList<Image> images = new ArrayList<>();
        public String handleUserName;
        public long detailId;

        /**
         * A progress photo; the audit screens pass lists of them as parcelables.
         */
        public static class Image implements Parcelable {
            public String url;
            public long id;
            public String smallurl;

            public Image() {
            }

            /**
             * Reads fields in exactly the order writeToParcel writes them: url, id, smallurl.
             * Reordering either side corrupts the data.
             */
            protected Image(Parcel in) {
                url = in.readString();
                id = in.readLong();
                smallurl = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(url);
                dest.writeLong(id);
                dest.writeString(smallurl);
            }

            @Override
            public int describeContents() {
                // Returns 0 because an Image holds no file descriptors.
                return 0;
            }

            /**
             * Android looks up the static CREATOR field by this exact name to rebuild Image
             * objects, for example when reading a parcelable array list.
             */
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
