/*
 * Carries user, customer id and prjType, which pick out the dispatch to reset.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /prj/resetdispatch.
 */
public class ResetDispatch extends JsondataSend {
    public String userId;
    public long custId;
    public int prjType;
}
