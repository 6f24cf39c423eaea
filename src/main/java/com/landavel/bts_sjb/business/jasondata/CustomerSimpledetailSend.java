/*
 * Asks for a brief customer record by custId, with prjType and userId.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：客户简要信息（/customer/simpledetail）
 */
public class CustomerSimpledetailSend extends JsondataSend {
    public String userId;
    public long custId;
    public int prjType;
}
