package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * Answer of /prj/dispatchnew.
 */
public class PrjDispatchnew extends BaseGet {
}
