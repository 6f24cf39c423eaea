/*
 * Holds a customer id and name plus the boolean billFlag.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * Answer of /invoiceapply/isInvoiceapply.
 */
public class CheckInvoice extends BaseGet {
    public long custId;
    public String custName;
    public boolean billFlag;
}
