/*
 * Matches EmployeeCollectionSend field for field: userId plus the colleague's long empId.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：取消收藏同事（/employee/uncollection）
 */
public class EmployeeUncollectionSend extends JsondataSend {
    public String userId;
    public long empId;
}
