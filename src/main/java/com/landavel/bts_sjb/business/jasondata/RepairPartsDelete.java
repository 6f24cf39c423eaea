package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * Answer of /repairparts/delete, /repairparts/getbackinstockdelete; only rc and errmsg are read.
 */
public class RepairPartsDelete extends BaseGet {
}
