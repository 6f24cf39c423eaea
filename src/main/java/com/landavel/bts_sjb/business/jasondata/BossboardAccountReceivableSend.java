/*
 * Carries int type and timeType filters, paging start and count, and a search key.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /report/getreceivables.
 */
public class BossboardAccountReceivableSend extends JsondataSend {
    public String userId;
    public int type;
    public int timeType;
    public int start;
    public int count;
    public String key;
}
