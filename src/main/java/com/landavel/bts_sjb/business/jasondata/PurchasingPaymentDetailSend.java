/*
 * Holds a user id plus the numeric id and code of one record to look up.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /purchasepay/detail.
 */
public class PurchasingPaymentDetailSend extends JsondataSend {
    public String userId;
    public long id;
    public String code;
}
