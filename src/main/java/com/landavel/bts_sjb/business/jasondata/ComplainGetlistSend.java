/*
 * Queries a complaint list for userId; custId is a boxed Long and may stay null.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /complain/getlist.
 */
public class ComplainGetlistSend extends JsondataSend {
    public String userId;
    public Long custId;
}
