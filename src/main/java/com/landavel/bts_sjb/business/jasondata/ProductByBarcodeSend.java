/*
 * Looks a product up by barCode for the given user.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /repair/getproduct.
 */
public class ProductByBarcodeSend extends JsondataSend {
    public String userId;
    public String barCode;
}
