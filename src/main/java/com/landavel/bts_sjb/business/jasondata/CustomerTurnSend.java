/*
 * Changes a customer's status by turnType code with a remark; custId is a boxed Long.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：客户状态变更（/customer/turn）
 */
public class CustomerTurnSend extends JsondataSend {
    public String userId;
    public Long custId;
    public int turnType;
    public String remark;
}
