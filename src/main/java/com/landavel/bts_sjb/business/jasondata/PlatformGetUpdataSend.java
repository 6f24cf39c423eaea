package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求（平台）：最新版本
 */
public class PlatformGetUpdataSend extends JsondataSend {
}
