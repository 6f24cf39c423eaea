/*
 * type and status are strings here. beginTime and endTime are longs, and start and count are ints
 * for paging.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /customer/getinspectionlist.
 */
public class GetConstructionInspectionListSend extends JsondataSend {
    public String userId;
    public String key;
    public String type;
    public long beginTime;
    public long endTime;
    public int start;
    public int count;
    public String status;
}
