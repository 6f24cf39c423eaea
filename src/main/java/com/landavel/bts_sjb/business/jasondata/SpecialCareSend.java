/*
 * specialCare is an int flag sent along with the user and customer ids.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：设置或取消特别关注（/Customer/setspecialcare）
 */
public class SpecialCareSend extends JsondataSend {
    public String userId;
    public long custId;
    public int specialCare;
}
