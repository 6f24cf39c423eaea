/*
 * Holds a total count and one Drop per entry, each giving its code, name, count and share as a
 * float percent.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer of /report/dropinfo: lost orders in the time range, by reason.
 */
public class ReportDropinfo extends BaseGet {
    public int count;
    public ArrayList<Drop> drops = new ArrayList<>();

    public static class Drop {
        public String code;
        public String name;
        public int count;
        public float percent;
    }
}
