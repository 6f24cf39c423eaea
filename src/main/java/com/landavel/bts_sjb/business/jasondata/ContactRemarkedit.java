package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * 点评或回复跟进记录的回复（/contact/remarkedit、/contact/reply）
 */
public class ContactRemarkedit extends BaseGet {
}
