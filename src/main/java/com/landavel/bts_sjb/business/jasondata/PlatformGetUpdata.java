/*
 * verNum is a primitive long, so a value that is never set defaults to 0.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * 平台上的最新版本号和安装包地址
 */
public class PlatformGetUpdata extends BaseGet {
    public long verNum;
    public String oosFileUrl;
}
