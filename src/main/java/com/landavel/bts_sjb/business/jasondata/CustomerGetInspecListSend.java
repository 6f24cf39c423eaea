/*
 * Paged inspection-customer query. start and count pick the page, key and type filter it, custType
 * is an array of codes and order sets the sorting.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：巡检客户列表（/customer/getinspectioncustomerlist）
 */
public class CustomerGetInspecListSend extends JsondataSend {
    public String userId;
    public String key;
    public String type;
    public int start;
    public int count;
    public int[] custType;
    public String order;
}
