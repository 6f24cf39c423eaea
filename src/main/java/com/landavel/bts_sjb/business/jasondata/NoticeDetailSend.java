/*
 * Request body that names one notice by noticeId.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：公告详情（/notice/detail）
 */
public class NoticeDetailSend extends JsondataSend {
    public String userId;
    public long noticeId;
}
