/*
 * Carries user, search key, a type selector, and start and count for paging, with no time range.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /report/myprojectdetail, /report/projectdetail.
 */
public class ReportMyprojectdetailSend extends JsondataSend {
    public String userId;
    public String key;
    public int type;
    public int start;
    public int count;
}
