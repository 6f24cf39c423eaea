/*
 * Pages picking orders for the user: count rows beginning at start, narrowed by key and status.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /picking/getlist: one page of picking orders, by key and status (-1 for all).
 */
public class PickingGetListSend extends JsondataSend {
    public String userId;
    public int start;
    public int count;
    public String key;
    public int status;
}
