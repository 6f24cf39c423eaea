/*
 * The sign-in request is an int type, an address text and the position as double latitude and
 * longitude.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：考勤签到（/employee/sign）
 */
public class EmployeeSignSend extends JsondataSend {
    public String userId;
    public int type;
    public String addr;
    public double latitude;
    public double longitude;
}
