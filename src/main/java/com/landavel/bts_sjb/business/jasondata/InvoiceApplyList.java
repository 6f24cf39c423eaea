/*
 * Answer that lists invoice applications beside the contract money and the money already applied
 * for.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /invoiceapply/list.
 */
public class InvoiceApplyList extends BaseGet {
    /**
     * BigDecimal keeps the amounts exact instead of rounding them as a float would.
     */
    public BigDecimal contractMoney;
    public BigDecimal applyMoney;
    public List<Invoiceapply> invoiceapplys = new ArrayList<>();

    public static class Invoiceapply {
        public int invoiceType;
        public long requireTime;
        public BigDecimal money;
        public String invoiceTitle;
        public String dutyParagraph;
        public String remark;
        /**
         * invoiceId is the value InvoiceCustInfoSend sends to name this application.
         */
        public long invoiceId;
        public int status;
    }
}
