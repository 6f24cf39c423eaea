/*
 * Identifies the change by chgId and code, for the given user.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /productchange/detail.
 */
public class ProductChangeDetailSend extends JsondataSend {
    public String userId;
    public long chgId;
    public String code;
}
