package com.landavel.bts_sjb.business.jasondata;

// 请求：系统消息列表，按页（/message/getlist）
public class MessageGetlistSend extends JsondataSend {
    public String userId;
    public int start;
    public int count;
}
