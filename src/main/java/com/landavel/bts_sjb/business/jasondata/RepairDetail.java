/*
 * Holds one repair with the customer's contact details, type, content, request and deal times as
 * longs, and the handler's name.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * Answer of /repair/detail.
 */
public class RepairDetail extends BaseGet {
    public Repair repair;

    public static class Repair {
        public String custName;
        public String phoneNo;
        public String addr;
        public int type;
        public String content;
        public long reqTime;
        /**
         * repairUser has no initial value and is null unless filled, so check it before reading
         * its name.
         */
        public RepairUser repairUser;
        public long dealTime;
        public String dealInfo;

        public static class RepairUser {
            public String name;
        }
    }
}
