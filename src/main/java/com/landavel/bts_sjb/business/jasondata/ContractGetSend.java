/*
 * Holds a keyword, a time range, paging start and count, and timeType, deptId and isMy values, all
 * at Java defaults except isMy, which is explicitly false.
 */
package com.landavel.bts_sjb.business.jasondata;

public class ContractGetSend extends JsondataSend {
    public String userId;
    public String key;
    public int count;
    public long beginTime;
    public long endTime;
    public int start;
    public int timeType;
    public int deptId;
    public boolean isMy = false;
}
