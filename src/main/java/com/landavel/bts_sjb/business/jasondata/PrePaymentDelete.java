package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * Answer of /prepayment/delete.
 */
public class PrePaymentDelete extends BaseGet {
}
