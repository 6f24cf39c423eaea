/*
 * Stores the quote given by quoteId under templateName for the requesting user.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：把报价存为模板（/quote/savetemplatenew）
 */
public class QuoteSaveTemplateSend extends JsondataSend {
    public long quoteId;
    public String templateName;
    public String userId;
}
