package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * 外勤签到（/employee/thefieldsign 的回复）
 */
public class OutsideSignGet extends BaseGet {
}
