package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * 把报价存为模板（/quote/savetemplatenew 的回复）
 */
public class QuoteSaveTemplate extends BaseGet {
}
