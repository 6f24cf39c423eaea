package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * Answer of /audit/reject; only rc and errmsg are read.
 */
public class AuditReject extends BaseGet {
}
