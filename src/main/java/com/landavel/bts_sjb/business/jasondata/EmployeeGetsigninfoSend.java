/*
 * The caller's userId is the request's only field.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：当天的考勤时间和签到情况（/employee/getsigninfo）
 */
public class EmployeeGetsigninfoSend extends JsondataSend {
    public String userId;
}
