/*
 * Carries a payment to edit. flowId, custId, money and accountId are boxed, so each may be null.
 * paymentId and payTime are primitives and default to zero when unset.
 */
package com.landavel.bts_sjb.business.jasondata;

import java.util.ArrayList;

/**
 * Request of /payment/edit.
 */
public class PaymentEditSend extends JsondataSend {
    public String userId;
    public Long flowId;
    public Long custId;
    public long paymentId;
    public Float money;
    public String payType;
    public ArrayList<Integer> planDetailIds = new ArrayList<>();
    public String paymentMethod;
    public long payTime;
    public String remark;
    public ArrayList<Long> photoIds = new ArrayList<>();
    public Integer accountId;
}
