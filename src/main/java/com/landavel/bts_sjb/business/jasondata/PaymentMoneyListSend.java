/*
 * Asks for one page of payment rows between beginTime and endTime, narrowed by timeType, key and
 * the isMy flag.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /payment/money.
 */
public class PaymentMoneyListSend extends JsondataSend {
    public String userId;
    public int start;
    public int count;
    public int timeType;
    public long beginTime;
    public long endTime;
    public String key;
    public boolean isMy;
}
