/*
 * Pages documents by start and count, filtered by type and keyword.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：平台资讯（/platform/getcompanydocs）
 */
public class PlatformGetCompanyDocsSend extends JsondataSend {
    public int count;
    public int start;
    public int type;
    public String key;
}
