package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Customer report; BossboardHistogramView draws a Customer entry with its departments.
 */
public class ReportCustomer extends BaseGet {

    public static class Customer {
        public int count;
        public ArrayList<Dept> depts = new ArrayList<>();

        public static class Dept {
            public String name;
            public int count;
            public long id;
        }
    }
}
