/*
 * Asks for the contact-book home data; it carries only userId.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：通讯录首页的部门和收藏人员（/dept/getlist）
 */
public class DeptGetlistSend extends JsondataSend {
    public String userId;
}
