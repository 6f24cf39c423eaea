/*
 * custId is a boxed Long and can be null; paging uses start and count.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /inspection/getlist.
 */
public class InspectionGetlistSend extends JsondataSend {
    public String userId;
    public Long custId;
    public int start;
    public int count;
    public int prjType;
}
