package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * Answer of /prepayment/edit.
 */
public class PrePaymentEdit extends BaseGet {
}
