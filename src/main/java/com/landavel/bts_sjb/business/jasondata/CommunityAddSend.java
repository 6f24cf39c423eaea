/*
 * Carries the user id, the county id the community belongs under and the community name.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：新增小区（/community/add）
 */
public class CommunityAddSend extends JsondataSend {
    public String userId;
    public long countyId;
    public String name;
}
