/*
 * Carries the user id, an int kind and a keyInfo string.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：自定义选项（/basedata/getcustomoption）
 */
public class BasedataGetcustomoptionSend extends JsondataSend {
    public String userId;
    public int kind;
    public String keyInfo;
}
