/*
 * Progress image query with a user, begin and end times as longs, a key, and start/count paging.
 */
package com.landavel.bts_sjb.business.jasondata.audit;

import com.landavel.bts_sjb.business.jasondata.JsondataSend;

/**
 * Request body for /audit/getprogressimglist.
 */
public class GetProgressImgListSend extends JsondataSend {
    public String userId;
    public long beginTime;
    public long endTime;
    public int count;
    public int start;
    public String key;
}
