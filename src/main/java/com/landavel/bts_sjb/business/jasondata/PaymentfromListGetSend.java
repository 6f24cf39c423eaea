/*
 * Asks for one page of payment-from rows between startTime and endTime, filtered by key, orgCode
 * and type.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /paymentfrom/list.
 */
public class PaymentfromListGetSend extends JsondataSend {
    public String userId;
    public int start;
    public int count;
    public String key;
    public long startTime;
    public long endTime;
    public long orgCode;
    public String type;
}
