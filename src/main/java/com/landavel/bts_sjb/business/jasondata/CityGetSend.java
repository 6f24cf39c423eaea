/*
 * Carries the user id and the key to match cities by.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：城市（/city/get）
 */
public class CityGetSend extends JsondataSend {
    public String userId;
    public String key;
}
