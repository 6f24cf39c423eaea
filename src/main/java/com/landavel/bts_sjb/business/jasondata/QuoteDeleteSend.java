/*
 * Names the quote template by its numeric id, together with the requesting user's id.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：删除报价模板（/quote/delete）
 */
public class QuoteDeleteSend extends JsondataSend {
    public long quoteId;
    public String userId;
}
