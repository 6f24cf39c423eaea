/*
 * Sends the repair id, target user ids, file ids, a type, reqTime as a long and a remark; both id
 * lists start empty.
 */
package com.landavel.bts_sjb.business.jasondata;

import java.util.ArrayList;

/**
 * Request body for /repair/dispatch.
 */
public class RepairDispatchSend extends JsondataSend {
    public long reqTime;
    public int type;
    public ArrayList<Long> filesIds = new ArrayList<>();
    public ArrayList<Long> toUserIds = new ArrayList<>();
    public String userId;
    public long repairId;
    public String remark;
}
