/*
 * flowId is boxed and may stay null, while id, custId and planDetailId default to 0. datumIds
 * starts as an empty list.
 */
package com.landavel.bts_sjb.business.jasondata;

import java.util.ArrayList;

/**
 * Request body for /acceptance/edit: submits an acceptance form for approval.
 */
public class AcceptanceEditSend extends JsondataSend {
    public String userId;
    public Long flowId;
    public long id;
    public long custId;
    public int planDetailId;
    public String remark;
    public ArrayList<Long> datumIds = new ArrayList<>();
}
