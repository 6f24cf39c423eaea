package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * Answer of /repair/delay, /repair/quote; only rc and errmsg are read.
 */
public class RepairDelay extends BaseGet {
}
