/*
 * Asks for the sales report for one time type, limited to the salesmen named in the salesmanIds
 * string.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：销售智能报表（/intelligence/sale）
 */
public class IntelligenceSaleGetSend extends JsondataSend {
    public String userId;
    public int timeType;
    public String salesmanIds;
}
