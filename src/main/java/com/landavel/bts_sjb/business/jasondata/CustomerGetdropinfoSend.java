/*
 * Asks for the lost-order info of customer custId, for userId.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：客户丢单信息（/customer/getdropinfo）
 */
public class CustomerGetdropinfoSend extends JsondataSend {
    public String userId;
    public long custId;
}
