package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * 把报价存到客户（/quote/savenew 的回复）
 */
public class QuoteSave extends BaseGet {
}
