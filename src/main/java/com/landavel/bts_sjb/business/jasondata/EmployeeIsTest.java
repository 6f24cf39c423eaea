/*
 * A single boolean, whether, answers the yes/no question in this reply.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * 是否内测人员（/employee/istest 的回复）
 */
public class EmployeeIsTest extends BaseGet {
    public boolean whether;
}
