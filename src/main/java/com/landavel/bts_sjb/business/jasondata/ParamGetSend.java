/*
 * Selects the system parameter to fetch by its integer type.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：系统参数（/param/get）
 */
public class ParamGetSend extends JsondataSend {
    public int type;
}
