package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * 意见反馈（/feedback/add 的回复）
 */
public class FeedBackAdd extends BaseGet {
}
