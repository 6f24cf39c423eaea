/*
 * Carries the user id and both a code and a long id for the entry.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /commflow/detail.
 */
public class CommonAuditDetailSend extends JsondataSend {
    public String userId;
    public String code;
    public long id;
}
