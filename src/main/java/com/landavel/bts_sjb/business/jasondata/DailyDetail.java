/*
 * Log detail answer. It holds one Daily with finished work, next work, remark and images, plus a
 * comment list where each Comment has its author User, text, time and images.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer of /daily/detail.
 */
public class DailyDetail extends BaseGet {
    public Daily daily;

    public static class Daily {
        public String finishWork;
        public String nextWork;
        public String remark;
        public ArrayList<Image> images = new ArrayList<>();
        public ArrayList<Comment> comment = new ArrayList<>();

        public static class Image {
            public Long id;
            public String url;
        }

        public static class Comment {
            public User user;
            public String content;
            public long time;
            public ArrayList<Image> images = new ArrayList<>();

            public static class User {
                public String url;
                public String name;
            }

            /**
             * Comment.Image and Daily.Image are distinct types with the same fields, so a value of
             * one can't be assigned to the other.
             */
            public static class Image {
                public Long id;
                public String url;
            }
        }
    }
}
