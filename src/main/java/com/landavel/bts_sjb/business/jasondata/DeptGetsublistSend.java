/*
 * The request is just two fields: the caller's string userId and a long deptId.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：下级部门和人员（/dept/getsublist）
 */
public class DeptGetsublistSend extends JsondataSend {
    public String userId;
    public long deptId;
}
