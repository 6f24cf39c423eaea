/*
 * serverAddr is the only field; it stays null unless the answer sets it.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * 平台按企业号返回的企业服务器地址
 */
public class PlatformGetcompanyserver extends BaseGet {
    public String serverAddr;
}
