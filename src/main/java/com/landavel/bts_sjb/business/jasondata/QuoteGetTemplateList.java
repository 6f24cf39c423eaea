/*
 * Holds saved templates, each only a numeric id and the name shown for it; the list starts empty.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 报价模板（/quote/gettemplatelistnew 的回复）
 */
public class QuoteGetTemplateList extends BaseGet {
    public ArrayList<Template> templates = new ArrayList<>();

    public static class Template {
        public long id;
        public String templateName;
    }
}
