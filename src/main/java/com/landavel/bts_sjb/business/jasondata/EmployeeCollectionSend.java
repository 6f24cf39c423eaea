/*
 * The colleague is named by a long empId, sent with the caller's userId.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：收藏同事（/employee/collection）
 */
public class EmployeeCollectionSend extends JsondataSend {
    public String userId;
    public long empId;
}
