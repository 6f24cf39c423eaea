/*
 * Builds an inspection record from a list of items sent for one customer and an int project type.
 * Each item has a result, image ids, a remark, a long limitTime and users to notify.
 */
package com.landavel.bts_sjb.business.jasondata;

import java.util.ArrayList;
import java.util.List;

/**
 * Request of /inspection/add.
 */
public class InspectionAddSend extends JsondataSend {
    public String userId;
    public List<Item> items = new ArrayList<>();
    public long custId;
    public int prjType;
    public String type;

    public static class Item {
        public String name;
        public int result;
        public List<Long> imageIds = new ArrayList<>();
        public String remark;
        public List<Id> notifyUsers = new ArrayList<>();
        public long limitTime;

        /**
         * A wrapper holding a single long id, so notifyUsers is sent as objects rather than bare
         * numbers.
         */
        public static class Id {
            public long id;
        }
    }
}
