/*
 * Wraps one invoice application in the same shape as an item of InvoiceApplyList.
 */
package com.landavel.bts_sjb.business.jasondata;

import com.landavel.bts_sjb.business.bean.BaseGet;

/**
 * 一条开票申请（/invoiceapply/detail 的回复，请求为 InvoiceCustInfoSend）
 */
public class InvoiceApplyDetail extends BaseGet {
    public InvoiceApplyList.Invoiceapply invoiceapply;
}
