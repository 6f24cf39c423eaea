/*
 * Request body that saves an invoice application with its type, title, tax number, money, required
 * time and remark.
 */
package com.landavel.bts_sjb.business.jasondata;

import java.math.BigDecimal;

/**
 * 请求：新增（invoiceId 为0）或修改开票申请，合同客户给 custId，售后单给 repairId（/invoiceapply/edit）
 */
public class InvoiceApplyEditSend extends JsondataSend {
    public String userId;
    public long invoiceId;
    /**
     * custId and repairId are boxed, so Gson sends only the ones that are set. The primitive
     * invoiceId always goes out, 0 included.
     */
    public Long custId;
    public Long repairId;
    public int invoiceType;
    public String invoiceTitle;
    public String dutyParagraph;
    public BigDecimal money;
    public long requireTime;
    public String remark;
}
