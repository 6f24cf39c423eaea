/*
 * Extends BaseGet and adds no fields of its own.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

public class ContractSetProductExpiryTime extends BaseGet {
}
