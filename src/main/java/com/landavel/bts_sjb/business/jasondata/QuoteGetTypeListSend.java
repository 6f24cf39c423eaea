/*
 * Sends the user id and an int isNew value with the request.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：报价类别（/quote/gettypelist）
 */
public class QuoteGetTypeListSend extends JsondataSend {
    public String userId;
    public int isNew;
}
