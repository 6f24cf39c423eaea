/*
 * The edit request sends type, target and agent as bare long ids, not the Type objects that the
 * detail reply holds.
 */
package com.landavel.bts_sjb.business.jasondata;

import java.util.ArrayList;

/**
 * Request of /expenditure/edit.
 */
public class ExpenditureEditSend extends JsondataSend {
    public String userId;
    public Long flowId;
    public boolean isChange;
    public long id;
    public long changeId;
    public long happenTime;
    public long custId;
    public long type;
    public long target;
    public long agentUserId;
    /**
     * Boxed Float, Boolean and Long fields can be left null, while the primitive fields default to
     * 0 or false.
     */
    public Float money;
    public Boolean isPay;
    public ArrayList<Long> attachFileIds = new ArrayList<>();
    public String remark;
}
