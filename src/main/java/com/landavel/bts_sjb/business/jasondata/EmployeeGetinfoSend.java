/*
 * A single string userId is the whole request.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：当前人员资料（/employee/getinfonew）
 */
public class EmployeeGetinfoSend extends JsondataSend {
    public String userId;
}
