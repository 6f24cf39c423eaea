/*
 * photoId is an int here, unlike the long ids used by most other requests.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：修改头像（/employee/setinfo）
 */
public class EmployeeSetinfoSend extends JsondataSend {
    public String userId;
    public int photoId;
}
