/*
 * Holds three strings from the settings answer: risetest, riseurl and bottomurl.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * Answer of /repair/getSmallSet.
 */
public class AfterReceiptSet extends BaseGet {
    public String risetest;
    public String riseurl;
    public String bottomurl;
}
