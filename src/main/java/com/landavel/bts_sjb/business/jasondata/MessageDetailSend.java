/*
 * Request body that names one message by id.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：消息详情（打开即已读）（/message/detail）
 */
public class MessageDetailSend extends JsondataSend {
    public String userId;
    public long id;
}
