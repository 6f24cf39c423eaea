/*
 * The request is the search keyword, a long deptId and the caller's userId.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：按关键字搜索人员（/dept/search）
 */
public class DeptSearchSend extends JsondataSend {
    public String userId;
    public String key;
    public long deptId;
}
