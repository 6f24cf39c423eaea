/*
 * Holds one page of past quotes, each with its id, customer name and address, and addTime as a
 * long.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 历史报价（/quote/getlistnew 的回复）
 */
public class QuoteGetList extends BaseGet {
    public ArrayList<Quote> quotes = new ArrayList<>();

    public static class Quote {
        public long id;
        public String custName;
        public String custAddr;
        public long addTime;
    }
}
