/*
 * Track detail answer. It holds one Track with its text, author, time and address, its images, and
 * a list of Replys that each carry their own images.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 项目沟通详情（/customertrack/detail 的回复）
 */
public class CustomertrackDetail extends BaseGet {
    public Track track;

    public static class Track {
        public String trackType;
        public String userName;
        public long addTime;
        public String content;
        public String addr;
        /**
         * Uses Reply.Image for the track's own images, so both levels share one image type;
         * changing Image changes both.
         */
        public ArrayList<Reply.Image> images = new ArrayList<>();
        public ArrayList<Reply> replys = new ArrayList<>();

        public static class Reply {
            public long addTime;
            public String userName;
            public String content;
            public ArrayList<Image> images = new ArrayList<>();

            public static class Image {
                public String url;
                public Long id;
            }
        }
    }
}
