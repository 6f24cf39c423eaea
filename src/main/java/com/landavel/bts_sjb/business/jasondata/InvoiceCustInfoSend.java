/*
 * Names one invoice application by invoiceId. InvoiceApplyDetail also uses this request body.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /invoiceapply/delete.
 */
public class InvoiceCustInfoSend extends JsondataSend {
    public String userId;
    public long invoiceId;
}
