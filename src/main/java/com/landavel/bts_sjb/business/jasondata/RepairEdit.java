package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * Answer of /repair/editnew; only rc and errmsg are read.
 */
public class RepairEdit extends BaseGet {
}
