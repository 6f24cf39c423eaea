/*
 * Field sign-in history answer: a total count, plus records that each pair a date with that day's
 * sign-in details.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /employee/mythefieldsignlist.
 */
public class MySignlist extends BaseGet {
    public int signTotalNum;
    public ArrayList<Record> records = new ArrayList<>();

    public static class Record {
        public List<Detail> details = new ArrayList<>();
        public long date;

        public static class Detail {
            public String custName;
            /**
             * time is a String here, while data_date is a long.
             */
            public String time;
            public String addr;
            public String placeName;
            public long data_date;
            public String remark;
            /**
             * Each detail's photos list starts empty rather than null.
             */
            public List<Photo> photos = new ArrayList<>();

            public static class Photo {
                /**
                 * Each photo has a boxed id, a full url, a smallurl and a file extension.
                 */
                public Long id;
                public String url;
                public String smallurl;
                public String ext;
            }
        }
    }
}
