/*
 * Paged rebate query carrying the user, start and count, a time type, and begin and end times as
 * longs.
 */
package com.landavel.bts_sjb.business.jasondata.wholesalerquery;

import com.landavel.bts_sjb.business.jasondata.JsondataSend;

/**
 * Request of /wholesalerquery/rebatequery.
 */
public class ReBateQuarySend extends JsondataSend {
    public String userId;
    public int start;
    public int count;
    public int timeType;
    public long beginTime;
    public long endTime;
}
