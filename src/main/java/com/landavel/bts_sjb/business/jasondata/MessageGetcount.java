/*
 * Holds the unread message count, which stays 0 unless the answer sets it.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * 未读消息数（/message/getcount 的回复）
 */
public class MessageGetcount extends BaseGet {
    public int msgCount;
}
