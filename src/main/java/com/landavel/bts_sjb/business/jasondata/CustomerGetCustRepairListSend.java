/*
 * Paged repair-record query. custId is a boxed Long and may be null, while the other numbers
 * default to 0.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：客户的售后记录（/customer/getcustrepairlist）
 */
public class CustomerGetCustRepairListSend extends JsondataSend {
    public String userId;
    public Long custId;
    public long beginTime;
    public int count;
    public long endTime;
    public int start;
    public int type;
}
