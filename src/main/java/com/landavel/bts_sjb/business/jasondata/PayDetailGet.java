/*
 * Reuses the Parcelable PaymentGetlist.Payment as this reply's single payment.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * Answer of /payment/detail.
 */
public class PayDetailGet extends BaseGet {
    public PaymentGetlist.Payment payment;
}
