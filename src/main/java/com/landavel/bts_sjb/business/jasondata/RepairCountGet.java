/*
 * Returns a single int count, which is 0 until the field is filled.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * Answer of /repair/gettobereceivedcount.
 */
public class RepairCountGet extends BaseGet {
    public int count;
}
