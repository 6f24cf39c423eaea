/*
 * Holds a quote id and a user id sent as a JsondataSend request.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：报价详情（/quote/detailnew）
 */
public class QuoteDetailSend extends JsondataSend {
    public long quoteId;
    public String userId;
}
