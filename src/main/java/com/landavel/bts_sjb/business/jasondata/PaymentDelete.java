package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * Answer of /payment/delete.
 */
public class PaymentDelete extends BaseGet {
}
