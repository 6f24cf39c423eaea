/*
 * Uses the same paging fields as QuoteGetListSend: user id, count, start offset and a type string.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：报价模板（/quote/gettemplatelistnew）
 */
public class QuoteGetTemplateListSend extends JsondataSend {
    public String userId;
    public int count;
    public int start;
    public String type;
}
