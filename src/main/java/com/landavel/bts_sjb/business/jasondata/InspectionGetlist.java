/*
 * The reply is a list of inspection summaries. Each has a type name, time, user name, a cover
 * imageUrl, int counts of failures, images, unfinished and waiting items, and a nested Rated
 * object.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /inspection/getlist.
 */
public class InspectionGetlist extends BaseGet {
    public List<Inspection> inspections = new ArrayList<>();

    public static class Inspection {
        public String typeName;
        public long time;
        public int failureCount;
        public String userName;
        public int imageCount;
        public String imageUrl;
        /**
         * A nested object reference with star and remark. It stays null unless assigned, so check
         * it before reading.
         */
        public Rated rated;
        public long id;
        public int unFinishCount;
        public int waitConfirmed;

        public static class Rated {
            public int star;
            public String remark;
        }
    }
}
