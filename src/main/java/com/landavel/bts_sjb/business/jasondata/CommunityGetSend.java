/*
 * Carries the community-list query, narrowed by countyId and a key string.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：小区列表（/community/get）
 */
public class CommunityGetSend extends JsondataSend {
    public long countyId;
    public String key;
}
