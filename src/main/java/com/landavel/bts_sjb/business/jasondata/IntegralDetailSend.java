/*
 * Request body that names one score application by code or id and goes out as JSON through
 * getJsonString.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：积分申请详情（/score/detail）
 */
public class IntegralDetailSend extends JsondataSend {
    public String userId;
    public String code;
    public long id;
}
