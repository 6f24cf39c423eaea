/*
 * Holds one Wholesale entry per month. Its money is a boxed Float that may be null, and num is a
 * plain float.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer of /report/wholesale.
 */
public class BossboardWholesale extends BaseGet {
    public ArrayList<Wholesale> wholesales = new ArrayList<>();

    public static class Wholesale {
        public Float money;
        public int month;
        public float num;
    }
}
