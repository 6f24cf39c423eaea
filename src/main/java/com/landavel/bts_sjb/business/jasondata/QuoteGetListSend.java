/*
 * Pages the list with a start offset and a count for the given user and type string.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：历史报价（/quote/getlistnew）
 */
public class QuoteGetListSend extends JsondataSend {
    public String userId;
    public int count;
    public int start;
    public String type;
}
