package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * Answer of /repairparts/edit; only rc and errmsg are read.
 */
public class RepairPartsEdit extends BaseGet {
}
