/*
 * Sends the user id with pickId and backId, both long ids.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /picking/getbackproducts.
 */
public class StorageCanBackproductsSend extends JsondataSend {
    public String userId;
    public long pickId;
    public long backId;
}
