/*
 * Looks a reimbursement up by its code and numeric id for the user.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /reimburse/detail.
 */
public class ReimbursementDetailSend extends JsondataSend {
    public String userId;
    public String code;
    public long id;
}
