/*
 * Answer with one notice: title, type name, time, content and attached files.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 公告详情（/notice/detail 的回复）
 */
public class NoticeDetail extends BaseGet {
    public Notice notice;

    public static class Notice {
        public String title;
        public String typeName;
        public long time;
        public ArrayList<File> files = new ArrayList<>();
        public String content;
    }

    /**
     * File is the element type of Notice.files, with a boxed id, a full url, a small url and an
     * extension.
     */
    public static class File {
        public Long id;
        public String url;
        public String smallurl;
        public String ext;
    }
}
