package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * Answer of /repairpayment/enclosure; only rc and errmsg are read.
 */
public class AfterReceiptEdit extends BaseGet {
}
