/*
 * Holds a list of documents, each with a title, its content and a reference URL.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 平台资讯（/platform/getcompanydocs 的回复）
 */
public class PlatformGetCompanyDocs extends BaseGet {
    public ArrayList<Docs> docs = new ArrayList<>();

    public static class Docs {
        public String content;
        public String refUrl;
        public String title;
    }
}
