/*
 * Carries a payment-from record to edit, named by id. orgCode and pdate are longs and money is a
 * primitive float. flowId is boxed, so it may be null.
 */
package com.landavel.bts_sjb.business.jasondata;

import java.util.ArrayList;

/**
 * Request of /paymentfrom/edit.
 */
public class PaymentfromEditSend extends JsondataSend {
    public String userId;
    public Long flowId;
    public long id;
    public float money;
    public String remark;
    public long orgCode;
    public String paymentMethod;
    public long pdate;
    public String payeeName;
    public String payeeBankNo;
    public String payeeBank;
    public ArrayList<Integer> photoIds = new ArrayList<>();
    public String reimbursementCode;
}
