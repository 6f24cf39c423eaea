package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * Answer of /audit/pass; only rc and errmsg are read.
 */
public class AuditPass extends BaseGet {
}
