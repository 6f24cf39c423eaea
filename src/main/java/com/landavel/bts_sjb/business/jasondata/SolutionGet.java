/*
 * Holds three lists for one customer. Solutions and prices reuse CustomerFolderRemarkListGet.File,
 * while quotes are bare id and URL pairs. All three lists are created empty, not null, when the
 * object is constructed.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;
import com.landavel.bts_sjb.ui.form.CustomerFolderRemarkListGet;

import java.util.ArrayList;

/**
 * 客户的方案、报价和价格文件（/solution/get 的回复）
 */
public class SolutionGet extends BaseGet {
    public ArrayList<CustomerFolderRemarkListGet.File> solutions = new ArrayList<>();
    public ArrayList<Quote> quotes = new ArrayList<>();
    public ArrayList<CustomerFolderRemarkListGet.File> prices = new ArrayList<>();

    public static class Quote {
        public long id;
        public String url;
    }
}
