/*
 * Holds a multi-file upload result that can also travel through an Android Parcel, inherited rc
 * and errmsg included. writeToParcel writes rc, then errmsg, then the typed file list, and the
 * Parcel constructor reads them back in that same order. Each File in turn writes its id and then
 * its url.
 */
package com.landavel.bts_sjb.business.jasondata;

import android.os.Parcel;
import android.os.Parcelable;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /common/uploadmutifile: the stored files, in upload order. Screens also pass it on in
 * intents, so it is Parcelable.
 */
public class CommonUploadmultifile extends BaseGet implements Parcelable {
    public List<File> files = new ArrayList<>();

    public CommonUploadmultifile() {
    }

    /**
     * Also restores the rc and errmsg inherited from BaseGet, so a rebuilt copy keeps the result
     * code and message.
     */
    protected CommonUploadmultifile(Parcel in) {
        rc = in.readInt();
        errmsg = in.readString();
        // Uses File.CREATOR to rebuild each element, which mirrors writeTypedList on the writing
        // side.
        files = in.createTypedArrayList(File.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rc);
        dest.writeString(errmsg);
        // Calls each File's writeToParcel, so File must stay Parcelable with a matching CREATOR.
        dest.writeTypedList(files);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommonUploadmultifile> CREATOR = new Creator<CommonUploadmultifile>() {
        @Override
        public CommonUploadmultifile createFromParcel(Parcel in) {
            return new CommonUploadmultifile(in);
        }

        @Override
        public CommonUploadmultifile[] newArray(int size) {
            return new CommonUploadmultifile[size];
        }
    };

    public static class File implements Parcelable {
        public long id;
        public String url;

        public File() {
        }

        /**
         * Reads the id and then the url, in the order writeToParcel writes them.
         */
        protected File(Parcel in) {
            id = in.readLong();
            url = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(url);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<File> CREATOR = new Creator<File>() {
            @Override
            public File createFromParcel(Parcel in) {
                return new File(in);
            }

            @Override
            public File[] newArray(int size) {
                return new File[size];
            }
        };
    }
}
