/*
 * Sign record query carrying paging fields, a time type, begin and end times as longs, a key, and
 * two boolean flags.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /worksign/get.
 */
public class WorkSignGetSend extends JsondataSend {
    public String userId;
    public int start;
    public int count;
    public int timeType;
    public String key;
    public long beginTime;
    public long endTime;
    public boolean isMy;
    public boolean hideNoSign;
}
