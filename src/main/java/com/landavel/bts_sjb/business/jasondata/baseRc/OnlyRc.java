package com.landavel.bts_sjb.business.jasondata.baseRc;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * Answer that carries only its return code.
 */
public class OnlyRc extends BaseGet {
}
