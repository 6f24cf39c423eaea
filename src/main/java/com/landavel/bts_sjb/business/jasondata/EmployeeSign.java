package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * 考勤签到（/employee/sign 的回复）
 */
public class EmployeeSign extends BaseGet {
}
