/*
 * Holds one Aftersale entry per month, each with a float finalprofit and a float num.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer of /report/aftersale.
 */
public class BossboardAfterSale extends BaseGet {
    public ArrayList<Aftersale> aftersale = new ArrayList<>();

    public static class Aftersale {
        public float finalprofit;
        public int month;
        public float num;
    }
}
