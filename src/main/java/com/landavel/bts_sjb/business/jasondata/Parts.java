/*
 * Holds one page of part records. Each record has a name, model, blandName, a float quantity, a
 * createTime, the customer name, a nested Supplier with a name, an integer status and a long id.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer of /repairparts/getpartlist.
 */
public class Parts extends BaseGet {
    public ArrayList<Record> records = new ArrayList<>();

    public static class Record {
        public String name;
        public String model;
        public String blandName;
        public float num;
        public long createTime;
        public String custName;
        public Supplier supplier;
        public int status;
        public long id;

        public static class Supplier {
            public String name;
        }
    }
}
