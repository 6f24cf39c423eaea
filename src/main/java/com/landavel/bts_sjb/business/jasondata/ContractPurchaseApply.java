/*
 * Extends BaseGet with one applyId, which is 0 until set.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

public class ContractPurchaseApply extends BaseGet {
    public long applyId;
}
