/*
 * Assigns salesman salesmanId to customer custId, sent as userId.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：给客户分配业务员（/customer/setsalesman）
 */
public class CustomerSetsalesmanSend extends JsondataSend {
    public long salesmanId;
    public int custId;
    public String userId;
}
