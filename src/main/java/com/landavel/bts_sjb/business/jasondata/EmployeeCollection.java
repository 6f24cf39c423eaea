package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * 收藏同事（/employee/collection 的回复）
 */
public class EmployeeCollection extends BaseGet {
}
