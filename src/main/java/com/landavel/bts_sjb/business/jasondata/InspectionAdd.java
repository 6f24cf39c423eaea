package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * Answer of /inspection/add.
 */
public class InspectionAdd extends BaseGet {
}
