/*
 * Sends the user id, the company code and an int orderType.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request of /account/buyitem.
 */
public class VipBuyItemSend extends JsondataSend {
    public String userId;
    public String companyCode;
    public int orderType;
}
