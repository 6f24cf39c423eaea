/*
 * Query for the customer list with many optional filters: time ranges for adding, dispatch, entry
 * and signing, status and source codes, a classify string, and a location given by latitude,
 * longitude and distance. start and count page the results, while orderItem, orderType and order
 * set the sorting.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：客户列表（/customer/getlist）
 */
public class CustomerGetlistSend extends JsondataSend {
    public String userId;
    public String key;
    public int orderItem;
    public int orderType;
    public long startTime;
    public long endTime;
    public long dispatchStartTime;
    public long dispatchEndTime;
    public int onlyMySelf;
    public String status;
    public int start;
    public int count;
    public int[] custType;
    public String order;
    public long beginTime;
    public long entryBeginTime;
    public long entryEndTime;
    public long signBeginTime;
    public long signEndTime;
    public String custFromCode;
    public int isMoneyClear;
    public int surplusLinkDay;
    public int isBirthday;
    public String classify;
    public double latitude;
    public double longitude;
    public int distance;
    public int newOrder;
    public int newOrderType;
}
