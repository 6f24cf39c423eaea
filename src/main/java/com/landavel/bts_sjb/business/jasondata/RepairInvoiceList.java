/*
 * Returns invoice rows in retList, each with request code, user, amount, type, billing date,
 * status and id.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Answer of /repair/invoice.
 */
public class RepairInvoiceList extends BaseGet {
    public ArrayList<Invoice> retList = new ArrayList<>();

    public static class Invoice {
        public String reqCode;
        public String userName;
        /**
         * Boxed Float, so a row without an amount keeps null, and unboxing that null throws
         * NullPointerException.
         */
        public Float money;
        public String invoiceType;
        public long reqBillingDate;
        public int status;
        public long id;
    }
}
