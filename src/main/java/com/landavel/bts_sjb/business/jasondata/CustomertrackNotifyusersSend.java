/*
 * Asks who can be notified for customer custId, a boxed Long.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：项目沟通可通知的人员（/customertrack/notifyusers）
 */
public class CustomertrackNotifyusersSend extends JsondataSend {
    public Long custId;
    public String userId;
}
