package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * Answer of /repair/PuaseCompletion, /repair/finish; only rc and errmsg are read.
 */
public class RepairFinish extends BaseGet {
}
