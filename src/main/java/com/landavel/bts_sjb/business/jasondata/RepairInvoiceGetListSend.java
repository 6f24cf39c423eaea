/*
 * Pages invoices; repairId is a boxed Long and may be left null.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /repair/invoice.
 */
public class RepairInvoiceGetListSend extends JsondataSend {
    public String userId;
    public int start;
    public int count;
    public Long repairId;
}
