/*
 * Asks, for userId only, which salesmen can be assigned.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：可分配的业务员（/customer/getsalesmanlist）
 */
public class CustomerGetsalesmanlistSend extends JsondataSend {
    public String userId;
}
