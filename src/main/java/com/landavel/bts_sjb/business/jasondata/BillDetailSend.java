/*
 * Carries the user id and the numeric billId that selects one bill.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /wholesaler/billdelete and /wholesaler/billdetail.
 */
public class BillDetailSend extends JsondataSend {
    public String userId;
    public long billId;
}
