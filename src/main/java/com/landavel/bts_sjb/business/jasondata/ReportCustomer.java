/*
 * Holds nested counts: one Customer entry per type with its total, and under each a list of
 * departments, each with its own count, id and name.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Customer report (answer of /report/customer): per customer type, the count and its departments;
 * BossboardHistogramView draws a Customer entry with its departments.
 */
public class ReportCustomer extends BaseGet {
    public ArrayList<Customer> customers = new ArrayList<>();

    public static class Customer {
        public int type;
        public int count;
        public ArrayList<Dept> depts = new ArrayList<>();

        public static class Dept {
            public String name;
            public int count;
            public long id;
        }
    }
}
