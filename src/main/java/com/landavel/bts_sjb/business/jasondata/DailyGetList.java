/*
 * Log list answer. Each Daily carries its type, id, author User, times, work text, commentNum,
 * remark, an isMy flag and images.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer of /daily/getlist.
 */
public class DailyGetList extends BaseGet {
    public ArrayList<Daily> dailys = new ArrayList<>();

    public static class Daily {
        public boolean isMy;
        public int type;
        public long id;
        public User user;
        public long addTime;
        public String reportTimeStr;
        public String finishWork;
        public String nextWork;
        public int commentNum;
        public String remark;
        public ArrayList<Image> images = new ArrayList<>();

        public static class User {
            public String url;
            public String name;
        }

        /**
         * This Image has a primitive long id and extra smallurl, ext and name fields, unlike the
         * boxed-id Image types of the other log classes.
         */
        public static class Image {
            public long id;
            public String url;
            public String smallurl;
            public String ext;
            public String name;
        }
    }
}
