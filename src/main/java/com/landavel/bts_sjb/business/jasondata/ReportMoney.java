/*
 * Holds money per type, each with a total and per-department amounts. Money uses boxed Float, so
 * an amount can be null, which a plain float field cannot be.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer of /report/money.
 */
public class ReportMoney extends BaseGet {
    public ArrayList<Money> moneys = new ArrayList<>();

    public static class Money {
        public int type;
        public Float money;
        public ArrayList<Dept> depts = new ArrayList<>();

        public static class Dept {
            public String name;
            public Float money;
            public long id;
        }
    }
}
