/*
 * Wraps the InvoiceProduct lines. The list starts empty rather than null.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer of /wholesaler/billproducts: products the dealer can still invoice, maxNum being the
 * quantity left to invoice.
 */
public class InvoiceProductGet extends BaseGet {
    public ArrayList<InvoiceProduct> products = new ArrayList<>();
}
