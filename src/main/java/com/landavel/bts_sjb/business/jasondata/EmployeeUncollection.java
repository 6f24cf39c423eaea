package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * 取消收藏同事（/employee/uncollection 的回复）
 */
public class EmployeeUncollection extends BaseGet {
}
