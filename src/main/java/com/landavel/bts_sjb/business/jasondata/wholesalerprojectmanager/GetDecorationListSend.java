/*
 * Paged project list query combining a time type, begin and end times, decorationeType, a status
 * filter and a key; start and count select the page.
 */
package com.landavel.bts_sjb.business.jasondata.wholesalerprojectmanager;

import com.landavel.bts_sjb.business.jasondata.JsondataSend;

/**
 * Request of /wholesalerprojectparation/getdecorationlist.
 */
public class GetDecorationListSend extends JsondataSend {
    public String userId;
    public int timeType;
    public long beginTime;
    public long endTime;
    public int decorationeType;
    public int count;
    public int start;
    public String key;
    public int status;
}
