/*
 * One class serves both endpoints: a moduleName string and a long id.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：新增、修改或删除首页分组（/app/groupedit、/app/groupdelete）
 */
public class HomeEditGroupsend extends JsondataSend {
    public String userId;
    public String moduleName;
    public long id;
}
