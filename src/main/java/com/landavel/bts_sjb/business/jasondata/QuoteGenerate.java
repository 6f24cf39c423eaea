/*
 * Adds an id and a url to the fields that BaseGet replies carry.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * 生成报价（/quote/generate 的回复）
 */
public class QuoteGenerate extends BaseGet {
    public long id;
    public String url;
}
