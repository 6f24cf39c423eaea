/*
 * Carries the user id and the long id of the entry to delete.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /commflow/delete.
 */
public class CommonAuditDeleteSend extends JsondataSend {
    public String userId;
    public long id;
}
