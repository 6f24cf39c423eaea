package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * 给客户分配业务员（/customer/setsalesman 的回复）
 */
public class CustomerSetsalesman extends BaseGet {
}
