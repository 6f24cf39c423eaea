package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * Answer of /planstep/start (also read for /planstep/update).
 */
public class PlanstepStart extends BaseGet {
}
