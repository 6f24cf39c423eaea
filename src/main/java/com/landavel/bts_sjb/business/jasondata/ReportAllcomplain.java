/*
 * Returns totals: customer, complain and uncomplain counts as ints, and two float percentages.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * Answer of /report/allcomplain.
 */
public class ReportAllcomplain extends BaseGet {
    public int custCount;
    public int complainCount;
    public float complainPercent;
    public float unComplainPercent;
    public int unComplainCount;
}
