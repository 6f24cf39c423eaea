/*
 * Page of notices, each with a title, time, read flag and the id that NoticeDetailSend sends as
 * noticeId.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 公告列表（/notice/get 的回复）
 */
public class NoticeGet extends BaseGet {
    public ArrayList<Notice> notices = new ArrayList<>();

    public static class Notice {
        public String title;
        public long time;
        public boolean isRead;
        public long id;
    }
}
