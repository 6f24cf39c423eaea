/*
 * Answer with a dealer's billing information: bill type and title, plus the tax address, phone,
 * account, number and bank.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * Answer of /wholesaler/billinfodetail.
 */
public class InvoiceModeGet extends BaseGet {
    public BillInfo billInfo;

    public static class BillInfo {
        public int billType;
        public String billTitle;
        public String taxAddr;
        public String taxPhoneNo;
        public String taxAccount;
        public String taxNo;
        public String taxBank;
    }
}
