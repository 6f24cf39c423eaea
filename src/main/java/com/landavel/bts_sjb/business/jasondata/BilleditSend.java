/*
 * Holds a bill's id, title, type, time, tax details, remark, attached photo ids and product lines.
 * Both lists start empty.
 */
package com.landavel.bts_sjb.business.jasondata;

import java.util.ArrayList;

/**
 * Request of /wholesaler/billedit.
 */
public class BilleditSend extends JsondataSend {
    public String userId;
    public long billId;
    /**
     * Boxed Float, so money can be left null.
     */
    public Float money;
    public int billType;
    public String billTitle;
    public long billTime;
    public String taxAccount;
    public String taxAddr;
    public String taxBank;
    public String taxNo;
    public String taxPhoneNo;
    public ArrayList<Long> photoIds = new ArrayList<>();
    public String remark;
    public ArrayList<InvoiceProduct> products = new ArrayList<>();
}
