/*
 * Identifies the reimbursement to remove by its numeric id, together with the requesting user.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /reimburse/delete.
 */
public class ReimbursementDeleteSend extends JsondataSend {
    public String userId;
    public long id;
}
