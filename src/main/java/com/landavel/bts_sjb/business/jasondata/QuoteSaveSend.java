/*
 * Links an existing quote, given by quoteId, to the customer given by custId.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：把报价存到客户（/quote/savenew）
 */
public class QuoteSaveSend extends JsondataSend {
    public String userId;
    public long custId;
    public long quoteId;
}
