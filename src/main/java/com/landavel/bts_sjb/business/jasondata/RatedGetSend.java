/*
 * custId is a boxed Long, so it may be left null when no customer is meant.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /rated/get.
 */
public class RatedGetSend extends JsondataSend {
    public String userId;
    public Long custId;
}
