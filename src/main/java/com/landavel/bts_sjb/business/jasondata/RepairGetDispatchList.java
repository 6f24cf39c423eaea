/*
 * Returns dispatched repair orders, each with customer, place, creator, repairer, status and four
 * long time fields.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer of /repair/getdispatchlist.
 */
public class RepairGetDispatchList extends BaseGet {
    /**
     * This Repair is its own nested class, not the one in RepairGetDealList, so the two types
     * don't mix.
     */
    public ArrayList<Repair> repairs = new ArrayList<>();

    public static class Repair {
        public int urgency;
        public String custName;
        public String addr;
        public String code;
        public String addUserName;
        public long addTime;
        public int status;
        public long id;
        public long reqTime;
        public String repairer;
        public long checkTime;
        public boolean finishFalg;
        public long dealTime;
    }
}
