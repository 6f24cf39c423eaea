/*
 * Request fields for fetching plans; custId is boxed, so it may be left null, while prjType
 * defaults to 0.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /plan/getnew.
 */
public class PlanGetSend extends JsondataSend {
    public String userId;
    public Long custId;
    public int prjType;
}
