/*
 * Carries a user id, a customer id as a long, and an int version.
 */
package com.landavel.bts_sjb.business.jasondata.simple;

import com.landavel.bts_sjb.business.jasondata.JsondataSend;

/**
 * Request about one customer.
 */
public class OnlyUserIdCustIdSend extends JsondataSend {
    public String userId;
    public long custId;
    public int version;
}
