/*
 * Field holder for a complaint report query: a search key, a type, and a start and count page
 * window.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /report/allcomplaindetail.
 */
public class ReportAllComplaindetailSend extends JsondataSend {
    public String userId;
    public String key;
    public int type;
    public int start;
    public int count;
}
