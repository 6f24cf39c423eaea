/*
 * Plain field holder for a repayment edit request; the photo id list starts empty rather than
 * null, so ids can be appended directly.
 */
package com.landavel.bts_sjb.business.jasondata;

import java.util.ArrayList;

/**
 * Request of /repayment/edit.
 */
public class RepaymentEditSend extends JsondataSend {
    public String userId;
    public long id;
    public Long flowId;
    public int type;
    public Long applyUserId;
    public float money;
    public Long loanTime;
    public String remark;
    public Integer accountId;
    public ArrayList<Integer> photoIds = new ArrayList<>();
    public String loanReason;
}
