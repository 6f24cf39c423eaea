/*
 * Sends a plan step's dispatch with manager ids, a remark, a start and end time and the isTransfer
 * flag.
 */
package com.landavel.bts_sjb.business.jasondata;

import java.util.ArrayList;

/**
 * Request of /prj/dispatchturn.
 */
public class PrjDispatchTurnSend extends JsondataSend {
    public String userId;
    public String remark;
    public ArrayList<Long> managerIds = new ArrayList<>();
    public boolean isTransfer;
    public long custId;
    public long planStepId;
    public long startTime;
    public long endTime;
}
