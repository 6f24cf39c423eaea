/*
 * Sends a pre-payment's fields for saving: amount, pay type, time, remark, photo ids and account.
 */
package com.landavel.bts_sjb.business.jasondata;

import java.util.ArrayList;

/**
 * Request of /prepayment/edit.
 */
public class PrePaymentEditSend extends JsondataSend {
    public String userId;
    /**
     * flowId, custId, money and accountId are boxed, so each may be left null.
     */
    public Long flowId;
    public Long custId;
    public long prePaymentId;
    public Float money;
    public String payType;
    public long payTime;
    public String remark;
    public ArrayList<Long> photoIds = new ArrayList<>();
    public Integer accountId;
}
