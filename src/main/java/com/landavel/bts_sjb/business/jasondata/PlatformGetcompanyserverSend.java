/*
 * Sends only the code; nothing in this request identifies the user.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求（平台）：按企业号取企业服务器地址
 */
public class PlatformGetcompanyserverSend extends JsondataSend {
    public String code;
}
