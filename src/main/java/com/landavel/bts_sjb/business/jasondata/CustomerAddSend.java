/*
 * Adds only type to the fields it inherits from CustomerEditIntentSend.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * 请求：录入新客户（/customer/editintent），type 为客户所入的池：2 意向、1 资源、-1 公海
 */
public class CustomerAddSend extends CustomerEditIntentSend {
    public int type;
}
