/*
 * Extends BaseGet with a single contractId, which stays 0 until set.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

public class ContractEdit extends BaseGet {

    public long contractId;
}
