/*
 * Pages with start and count and narrows by key, a custId that may be null, and a typeCode.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /reimburse/getlist.
 */
public class ReimbursementGetSend extends JsondataSend {
    public String userId;
    public int start;
    public int count;
    public String key;
    public Long custId;
    public String typeCode;
}
