/*
 * Request body with the user and a boxed id, which Gson leaves out while it is null.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /invoiceapply/isInvoiceapply.
 */
public class IsInvoiceapplySend extends JsondataSend {
    public String userId;
    public Long id;
}
