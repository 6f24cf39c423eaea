package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * Answer of /daily/delete; only rc and errmsg are read.
 */
public class DailyDelete extends BaseGet {
}
