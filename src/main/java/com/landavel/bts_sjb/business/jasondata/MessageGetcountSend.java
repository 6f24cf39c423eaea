/*
 * Request body that carries only the user asking for the unread count.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：未读消息数（/message/getcount）
 */
public class MessageGetcountSend extends JsondataSend {
    public String userId;
}
