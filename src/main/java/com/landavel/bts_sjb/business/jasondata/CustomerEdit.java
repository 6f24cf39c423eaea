/*
 * Extends BaseGet with one custId, which is 0 until set.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

public class CustomerEdit extends BaseGet {

    public long custId;

}
