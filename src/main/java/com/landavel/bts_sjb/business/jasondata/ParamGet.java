/*
 * Holds the single value string returned for one system parameter.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * 系统参数（/param/get 的回复）
 */
public class ParamGet extends BaseGet {
    public String paramValue;
}
