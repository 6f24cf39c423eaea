package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * 客户状态变更、新增跟进的回复（/customer/turn、/contact/add）
 */
public class CustomerTurn extends BaseGet {
}
