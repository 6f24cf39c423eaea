/*
 * Returns repair orders, each with customer name, address, code, repairer, add time, newStatus and
 * id.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer of /repair/getlist.
 */
public class RepairGetList extends BaseGet {
    public ArrayList<Repair> repairs = new ArrayList<>();

    public static class Repair {
        public String custName;
        public String addr;
        public String code;
        public String repairer;
        public long addTime;
        /**
         * An int code whose values are set outside this class.
         */
        public int newStatus;
        public long id;
    }
}
