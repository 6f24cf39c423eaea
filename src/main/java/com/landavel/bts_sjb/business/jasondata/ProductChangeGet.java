package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * Answer of /productchange/edit.
 */
public class ProductChangeGet extends BaseGet {
}
