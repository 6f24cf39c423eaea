package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * 修改头像（/employee/setinfo 的回复）
 */
public class EmployeeSetinfo extends BaseGet {
}
