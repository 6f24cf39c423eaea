/*
 * Wraps a single record and reuses ContactGetlist.Contact, so changing that class changes this
 * answer's shape too.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * 一条跟进记录的详情（/contact/getdetail 的回复）
 */
public class ContactDetailGet extends BaseGet {
    public ContactGetlist.Contact contact;
}
