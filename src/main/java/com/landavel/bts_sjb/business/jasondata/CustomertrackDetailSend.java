/*
 * Asks for one track by trackId, for userId.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：项目沟通详情（/customertrack/detail）
 */
public class CustomertrackDetailSend extends JsondataSend {
    public String userId;
    public long trackId;
}
