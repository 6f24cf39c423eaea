/*
 * Returns repair orders for the deal list, each with ids, people, place, several long times and
 * status flags.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer of /repair/getdeallist.
 */
public class RepairGetDealList extends BaseGet {
    public ArrayList<Repair> repairs = new ArrayList<>();

    public static class Repair {
        public long id;
        public String custName;
        public String code;
        public String repairer;
        public String addr;
        public long checkTime;
        public long reqTime;
        /**
         * Primitive booleans default to false and isReceivables to 0, so a value that is never set
         * reads as false or zero, not as unknown.
         */
        public boolean appraise;
        public int isReceivables;
        public long dealTime;
        public String remark;
        public int urgency;
        public boolean isReminder;
        public boolean redoFlag;
    }
}
