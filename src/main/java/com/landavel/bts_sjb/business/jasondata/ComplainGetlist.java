/*
 * Complaint list answer. Each Complain carries its add time, type name, content and a list of
 * images.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer of /complain/getlist.
 */
public class ComplainGetlist extends BaseGet {
    public ArrayList<Complain> complains = new ArrayList<>();

    public static class Complain {
        public long addtime;
        public String typeName;
        public String content;
        public ArrayList<Image> images = new ArrayList<>();

        public static class Image {
            public String url;
            /**
             * The id is a boxed Long, so it can be null, whereas the primitive long ids elsewhere
             * default to 0.
             */
            public Long id;
        }
    }
}
