/*
 * linkman has no initial value and stays null unless set, while linkId defaults to 0.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /repair/addlinkman, /repair/deletelinkman.
 */
public class RepairEditLinkmanSend extends JsondataSend {
    public String userId;
    public long repairId;
    public RepairEditSend.Repair.Linkman linkman;
    public long linkId;
}
