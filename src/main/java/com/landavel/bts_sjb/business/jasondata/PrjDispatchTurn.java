package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * Answer of /prj/dispatchturn.
 */
public class PrjDispatchTurn extends BaseGet {
}
