/*
 * Holds only a cityId, which is 0 until set.
 */
package com.landavel.bts_sjb.business.jasondata;

public class CountyGetSend extends JsondataSend {
    public long cityId;
}
