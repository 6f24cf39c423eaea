/*
 * Adds one string, url, to what BaseGet holds; it stays null until assigned.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * Answer of /repair/getappraiseurl.
 */
public class RepairGetAppRaiseUrl extends BaseGet {
    public String url;
}
