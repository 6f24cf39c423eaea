/*
 * Sends an order's content, image ids, preMoney and its repair and order ids; preMoney is a
 * primitive float here and defaults to 0.
 */
package com.landavel.bts_sjb.business.jasondata;

import java.util.ArrayList;

/**
 * Request body for /repairparts/orderedit.
 */
public class RepairPartsOrderEditSend extends JsondataSend {
    public String userId;
    public String content;
    public ArrayList<Long> imageIds = new ArrayList<>();
    public long repairId;
    public float preMoney;
    public long orderId;
}
