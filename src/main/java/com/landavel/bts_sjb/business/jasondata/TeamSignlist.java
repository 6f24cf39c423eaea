/*
 * Holds one Record per user with a total sign count, the time as a string, address, remark and
 * photos. Each photo has a nullable Long id, full and small URLs and an ext field. Unlike
 * TeamNoSignlist, records are per person, not grouped by organization.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /employee/teamthefieldsignlist.
 */
public class TeamSignlist extends BaseGet {
    public List<Record> records = new ArrayList<>();

    public static class Record {
        public int signTotalNum;
        public String userName;
        public String time;
        public String addr;
        public long userId;
        public String remark;
        public List<Photo> photos = new ArrayList<>();

        public static class Photo {
            public Long id;
            public String url;
            public String smallurl;
            public String ext;
        }
    }
}
