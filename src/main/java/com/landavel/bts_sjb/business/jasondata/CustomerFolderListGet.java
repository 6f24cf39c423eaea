/*
 * Holds a customer's folder contents as two separate lists, folders and filesList, each starting
 * empty when constructed.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 客户文件夹和文件（/customer/custfolderslist 的回复）
 */
public class CustomerFolderListGet extends BaseGet {
    public ArrayList<Folder> folders = new ArrayList<>();
    public ArrayList<File> filesList = new ArrayList<>();

    public static class File {
        public long id;
        public String name;
        public long addTime;
        public boolean isFolder;
        public int src;
        public String ext;
        public String url;
        /**
         * size is a double, so fractional sizes survive. File also carries an isFolder flag of its
         * own.
         */
        public double size;
    }

    public static class Folder {
        public String name;
        public long id;
        public long createTime;
    }
}
