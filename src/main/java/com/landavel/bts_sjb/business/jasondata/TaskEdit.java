package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * Answer of /task/edit (also read for /task/finish).
 */
public class TaskEdit extends BaseGet {
}
