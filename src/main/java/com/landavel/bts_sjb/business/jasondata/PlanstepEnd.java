package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * Answer of /planstep/end.
 */
public class PlanstepEnd extends BaseGet {
}
