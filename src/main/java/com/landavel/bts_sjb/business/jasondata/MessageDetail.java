package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * 消息详情（打开即已读）（/message/detail 的回复）
 */
public class MessageDetail extends BaseGet {
}
