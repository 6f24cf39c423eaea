/*
 * Carries a group id, int type and timeType filters, and paging start and count.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /report/receivablesdetail.
 */
public class BossboardAccountReceivableDepartmenEmployeeSend extends JsondataSend {
    public String userId;
    public int id;
    public int type;
    public int timeType;
    public int start;
    public int count;
}
