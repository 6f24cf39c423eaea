package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * Answer of /task/delete.
 */
public class TaskDelete extends BaseGet {
}
