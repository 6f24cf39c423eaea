/*
 * Names the bar code to look up and the asking user.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /repair/getproduct.
 */
public class RepairGetProductSend extends JsondataSend {
    public String barCode;
    public String userId;
}
