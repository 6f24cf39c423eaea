/*
 * A single int type; its values are not defined in this class.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * 首页样式（/app/gettype 的回复）
 */
public class HomeFunctionType extends BaseGet {
    public int type;
}
