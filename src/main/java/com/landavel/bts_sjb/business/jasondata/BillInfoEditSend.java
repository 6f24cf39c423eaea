/*
 * Wraps an InvoiceModeGet.BillInfo, created up front so callers fill its fields in place.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /wholesaler/billinfoedit: the dealer's invoice template.
 */
public class BillInfoEditSend extends JsondataSend {
    public String userId;
    public InvoiceModeGet.BillInfo billInfo = new InvoiceModeGet.BillInfo();
}
