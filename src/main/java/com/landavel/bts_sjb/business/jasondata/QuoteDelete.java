package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * 删除报价模板（/quote/delete 的回复）
 */
public class QuoteDelete extends BaseGet {
}
