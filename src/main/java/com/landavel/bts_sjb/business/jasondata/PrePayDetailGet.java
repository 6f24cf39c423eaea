/*
 * Reuses the list's PrePayment type, so a detail entry and a list entry have the same shape.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * Answer of /prepayment/detail.
 */
public class PrePayDetailGet extends BaseGet {
    public PrePaymentList.PrePayment prePayment;
}
