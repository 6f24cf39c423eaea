/*
 * Asks for the department tree; it carries only userId.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：部门树（两级）（/dept/gettree）
 */
public class DeptGetTreeSend extends JsondataSend {
    public String userId;
}
