/*
 * Paging request for notices, filtered by type and typeCode.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：公告列表（/notice/get）
 */
public class NoticeGetSend extends JsondataSend {
    public String userId;
    public int start;
    public int count;
    public int type;
    public String typeCode;
}
